// Stand-in for the GPU image library's filter type: the GPU library cannot render here, so this
// applies the filter in software, its colour matrix and, where it has one, a vignette.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class GPUImageFilter {
    private final ColorMatrix matrix;
    private final float vignette;

    /** vignette: how dark the corners get, 0 (none) to 1 (black). */
    public GPUImageFilter(ColorMatrix matrix, float vignette) {
        this.matrix = matrix;
        this.vignette = vignette;
    }

    public Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        if (vignette > 0) {
            float cx = source.getWidth() / 2f, cy = source.getHeight() / 2f;
            Paint shade = new Paint();
            shade.setShader(new RadialGradient(cx, cy, (float) Math.hypot(cx, cy),
                    new int[] { 0, 0, ((int) (vignette * 255)) << 24 }, new float[] { 0f, 0.4f, 1f },
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, source.getWidth(), source.getHeight(), shade);
        }
        return result;
    }
}
