/*
 * One Matrix holds the item's whole placement: place sets it once when the view first has a size,
 * and touch gestures change it after that. ACTION_DOWN picks the gesture from where the finger
 * lands, a handle when in edit or else the bitmap, and keeps it in mode; ACTION_MOVE applies the
 * change since the previous event. Deletes, edits and selections go to the owner through
 * OperationListener, and the owner chooses which item is in edit with setInEdit.
 */
package com.fenvetia.android.picgrid.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * One photo, text or sticker on a canvas: its bitmap is drawn through a matrix. A tap selects it
 * and brings it to the front, a drag moves it; while in edit a frame and three handles show:
 * delete (top left), edit (top right) and scale/rotate (bottom right). Touches outside the bitmap
 * fall through to the items below.
 */
public class CollageItemView extends View implements EditableView {

    public enum ItemType {
        PHOTO, TEXT, STICKER
    }

    public interface OperationListener {
        void onDeleteRequested();

        void onEditRequested(CollageItemView collageItemView);

        void onSelected(CollageItemView collageItemView);

        void onBringToFront(CollageItemView collageItemView);
    }

    /**
     * The gesture chosen on ACTION_DOWN; any action other than DOWN or MOVE ends it.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private final ItemType type;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * True once place has fitted the current bitmap; a new bitmap clears it, and later size
     * changes leave the user's moves alone.
     */
    private boolean placed;
    private boolean inEdit;
    private int mode = NONE;
    /**
     * Touch position of the last handled event; moves apply the difference from it.
     */
    private float lastX, lastY;
    private OperationListener operationListener;
    /**
     * Kept for the owner; this view never reads the uri, text, colour or font index itself.
     */
    private Uri uri;
    private String textValue;
    private int textColor;
    private int fontIndex;

    public CollageItemView(Context context, ItemType type) {
        super(context);
        this.type = type;
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2);
        line.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    /** Fits the bitmap into the view, at most at its own size, centred. */
    private void place() {
        // Waits until the view has a width; onSizeChanged calls back here once layout gives it
        // one.
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // 80% of the fit, never enlarged: a 2000x1000 bitmap in a 1000x800 view gets min(0.5, 0.8)
        // * 0.8 = 0.4 and is centred at (100, 200); a 500x500 one keeps scale 1.
        float scale = Math.min(1f, 0.8f * Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The bitmap's corners on screen: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // Mapped through matrix, so the corners follow any rotation and the frame is drawn as a
        // turned quadrilateral.
        float[] points = { 0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight() };
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // Corner i joins corner i+1, with the modulo wrapping the fourth back to the first.
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], line);
        }
        int[] colors = { Color.RED, Color.BLUE, Color.GREEN };
        // Only the first three corners get handles: red delete, blue edit and green scale/rotate,
        // in the order onTouchEvent tests them.
        for (int i = 0; i < 3; i++) {
            handle.setColor(colors[i]);
            canvas.drawCircle(c[2 * i], c[2 * i + 1], handleRadius, handle);
        }
    }

    private boolean nearCorner(float[] c, int corner, float x, float y) {
        // The hit area is 1.5 handle radii: at density 2 the radius is 24px, so a touch within
        // 36px counts.
        return Math.hypot(x - c[2 * corner], y - c[2 * corner + 1]) <= handleRadius * 1.5;
    }

    private boolean insideBitmap(float x, float y) {
        // Maps the touch back into bitmap coordinates, so the test holds even when the item is
        // rotated or scaled.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = { x, y };
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the bitmap, so a handle over the picture wins; the
                // listener must be set before the view is touched.
                float[] c = corners();
                mode = NONE;
                if (inEdit && nearCorner(c, 0, x, y)) {
                    operationListener.onDeleteRequested();
                    return true;
                } else if (inEdit && nearCorner(c, 1, x, y)) {
                    operationListener.onEditRequested(this);
                    return true;
                } else if (inEdit && nearCorner(c, 2, x, y)) {
                    mode = SCALE_ROTATE;
                } else if (insideBitmap(x, y)) {
                    mode = DRAG;
                    // Moves this view to the end of its parent's children, so it draws on top and
                    // gets touches first.
                    bringToFront();
                    operationListener.onSelected(this);
                    operationListener.onBringToFront(this);
                } else {
                    // Declining the down leaves the rest of the gesture to the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Drag: translate by the finger's movement since the last event.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // The bitmap's centre on screen is the pivot for both scale and turn.
                    float[] centre = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
                    matrix.mapPoints(centre);
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    double after = Math.hypot(x - centre[0], y - centre[1]);
                    // Skips the step when either point is the centre itself, where the ratio and
                    // the angle would be undefined.
                    if (before > 0 && after > 0) {
                        // Ratio of the finger's distances from the centre: moving from 100px to
                        // 150px away scales by 1.5; the change in direction becomes the rotation.
                        float scale = (float) (after / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                                - Math.atan2(lastY - centre[1], lastX - centre[0]));
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                        matrix.postRotate(degrees, centre[0], centre[1]);
                    }
                }
                invalidate();
                break;
            default:
                mode = NONE;
                break;
        }
        // Updated for every handled event, the down included, so the first move is measured from
        // the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public void setInEdit(boolean inEdit) {
        // Redraws so the frame and handles appear or vanish at once.
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public ItemType getImageType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }
}
