// Stand-in for an image loading library: e_2.b(context).a(resId or path).b().a(imageView) loads a
// drawable id or an image file into the view; b() asks for centre crop.
package com.a.a;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class e_2 {
    private final Context context;
    private Object model;
    private boolean centerCrop;

    private e_2(Context context) {
        this.context = context;
    }

    public static e_2 b(Context context) {
        return new e_2(context);
    }

    public e_2 a(Object model) {
        this.model = model;
        return this;
    }

    public e_2 b() {
        centerCrop = true;
        return this;
    }

    public void a(ImageView view) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) model, options);
        int wanted = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / 2);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= wanted) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        view.setImageBitmap(BitmapFactory.decodeFile((String) model, options));
    }
}
