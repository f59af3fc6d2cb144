/*
 * Draws a bitmap fitted and centred in the view, dims the picture outside a movable frame, and
 * turns touches into frame changes kept inside the picture's on-screen rectangle. imageRect is
 * recomputed whenever the bitmap or the view size changes, and that also resets the frame. A
 * touch-down records whether a corner or the interior was grabbed, and later moves apply their
 * deltas to it. getCroppedBitmap maps the frame back to bitmap pixels through imageRect.
 */
package com.fenvetia.android.squareblur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture with a crop frame over it: a drag inside the frame moves it, a drag at a corner
 * resizes it. Serves CropActivity and PhotoEditor's CROP tool.
 */
public class CropImageView extends View {
    /**
     * Corner indices 0–3 run top-left, top-right, bottom-right, bottom-left, in the same order as
     * corners(). MOVE marks a drag of the whole frame and NONE a touch that missed it.
     */
    private static final int MOVE = 4, NONE = -1;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private Bitmap bitmap;
    private int dragged = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grab radius is 24 dp in pixels; twice this value is also the smallest side the frame
        // can have.
        touchRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the picture into the view and sets the frame a little inside it. */
    private void layoutImage() {
        // Before the first layout the view has no size, so the fit waits for onSizeChanged.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // Example: a 1080×1600 view and a 2000×1500 bitmap give scale min(0.54, 1.07) = 0.54. The
        // picture is 1080×810 with its top at 395, and the frame is inset by 135 and 101.25.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        frame.set(imageRect);
        frame.inset(w / 8, h / 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four bands cover the picture outside the frame: full-width strips above and below it,
        // and side strips at the frame's height, so no area is dimmed twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    private float[] corners() {
        return new float[] { frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = NONE;
                float[] c = corners();
                // If the touch is within reach of several corners, the last one in index order
                // wins.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - c[2 * i], y - c[2 * i + 1]) <= touchRadius) {
                        dragged = i;
                    }
                }
                // The interior counts only when no corner was hit.
                if (dragged == NONE && frame.contains(x, y)) {
                    dragged = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (dragged == MOVE) {
                    // Clamps the delta so that no edge of the frame passes the picture's edges.
                    dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
                    dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else if (dragged != NONE) {
                    float min = touchRadius * 2;
                    // Corners 0 and 3 own the left edge and 1 and 2 the right; 0 and 1 own the top
                    // and 2 and 3 the bottom. Each edge stays within the picture and at least min
                    // away from its opposite edge.
                    if (dragged == 0 || dragged == 3) {
                        frame.left = Math.max(imageRect.left, Math.min(frame.right - min, frame.left + dx));
                    } else {
                        frame.right = Math.min(imageRect.right, Math.max(frame.left + min, frame.right + dx));
                    }
                    if (dragged < 2) {
                        frame.top = Math.max(imageRect.top, Math.min(frame.bottom - min, frame.top + dy));
                    } else {
                        frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + min, frame.bottom + dy));
                    }
                }
                invalidate();
                break;
            default:
                break;
        }
        // Every event records its position, so the first move is measured from the down point.
        lastX = x;
        lastY = y;
        // Returning false on a down that missed the frame leaves the rest of that gesture to other
        // views.
        return dragged != NONE;
    }

    /** The part of the picture inside the frame, at the picture's own scale. */
    public Bitmap getCroppedBitmap() {
        // One view pixel equals scale bitmap pixels, because imageRect keeps the bitmap's aspect
        // ratio. The max and min calls stop rounding from pushing the rectangle past the bitmap's
        // edges.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
