/*
 * Builds a screen-wide square from the static sourceBitmap, stacks text and sticker items on it,
 * and saves the result. Items are CollageItemView children of editorLayout, also listed in
 * stickerViews, and select allows at most one of them in edit at a time. Text returns from
 * TextBlurActivity through static fields rather than the result Intent: pendingBitmap for a new
 * text, pendingEditBitmap for an edited one, plus initialText, selectedColor and fontIndex for
 * both. Save draws editorLayout into a JPEG and passes its path to the share screen.
 */
package com.fenvetia.android.squareblur;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvetia.android.instacollage.ImageUtility.NewShareActivity;
import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.picgrid.TextBlurActivity;
import com.fenvetia.android.picgrid.views.CollageItemView;
import com.fenvetia.android.stickers.StickerResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A square canvas as wide as the screen: the whole picture fitted inside it, over a blurred copy
 * of itself; text and stickers go on top, and Save writes the square as a JPEG.
 */
public class SquareBlurActivity extends AppCompatActivity implements View.OnClickListener {
    /** Set by CropActivity before this activity starts. */
    public static Bitmap sourceBitmap;
    /** Shared with TextBlurActivity: 1 while a text item is edited. */
    public static int textEditFlag, textEditKind;
    /**
     * Holds the items in the order they were added or brought to front; editorLayout holds the
     * same views.
     */
    public static ArrayList<View> stickerViews;
    public static CollageItemView editingText;
    public static RelativeLayout editorLayout;
    public static Bitmap pendingBitmap, pendingEditBitmap;

    /**
     * These request codes let onActivityResult tell a new text from an edited one.
     */
    private static final int textRequestCode = 1, editTextRequestCode = 2;
    /**
     * Each blur pass averages 2 × 4 + 1 = 9 pixels along a row or a column.
     */
    private static final int blurRadius = 4;
    private CollageItemView selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_blur);
        // The square's side is the screen width in pixels; the same value sizes the layout and the
        // composed background.
        int size = getResources().getDisplayMetrics().widthPixels;
        editorLayout = (RelativeLayout) findViewById(R.id.editor_layout);
        editorLayout.getLayoutParams().height = size;
        // Reset on each onCreate so items from an earlier canvas are not carried over.
        stickerViews = new ArrayList<View>();
        ((ImageView) findViewById(R.id.blur_image)).setImageBitmap(compose(sourceBitmap, size));
        findViewById(R.id.add_text).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        LinearLayout stickerBar = (LinearLayout) findViewById(R.id.sticker_bar);
        int barSize = (int) (50 * getResources().getDisplayMetrics().density);
        // Each sticker button gets viewIds[i] as its id, and onClick uses that id to find
        // drawableIds[i].
        for (int i = 0; i < StickerResources.viewIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(StickerResources.drawableIds[i]);
            imageView.setId(StickerResources.viewIds[i]);
            imageView.setOnClickListener(this);
            stickerBar.addView(imageView, new LinearLayout.LayoutParams(barSize, barSize));
        }
    }

    /** The picture fitted inside a size x size square, over its centre blurred to fill the square. */
    static Bitmap compose(Bitmap picture, int size) {
        // The background comes from the largest centred square of the picture, so it fills the
        // canvas without stretching.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap centre = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        // Blurring a 64×64 copy keeps the four passes cheap, and enlarging it afterwards smooths
        // it further. The copy gives the mutable bitmap that Canvas needs to draw on.
        Bitmap result = Bitmap.createScaledBitmap(blur(Bitmap.createScaledBitmap(centre, 64, 64, true)), size, size, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        // Example: a 2000×1500 picture with size 1080 gives scale 0.54 and a 1080×810 picture
        // drawn at (0, 135, 1080, 945), which leaves blurred bands above and below.
        float scale = (float) size / Math.max(picture.getWidth(), picture.getHeight());
        int w = Math.round(picture.getWidth() * scale), h = Math.round(picture.getHeight() * scale);
        new Canvas(result).drawBitmap(picture, null, new Rect((size - w) / 2, (size - h) / 2, (size + w) / 2, (size + h) / 2), null);
        return result;
    }

    /** A box blur of blurRadius, run twice over the rows and columns. */
    static Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Even passes blur along rows and odd passes along columns, each reading the previous
        // pass's output.
        for (int pass = 0; pass < 4; pass++) {
            boolean rows = pass % 2 == 0;
            int[] out = new int[pixels.length];
            for (int i = 0; i < w * h; i++) {
                int x = i % w, y = i / w, r = 0, g = 0, b = 0, n = 0;
                for (int k = -blurRadius; k <= blurRadius; k++) {
                    int xx = rows ? x + k : x, yy = rows ? y : y + k;
                    // Neighbours outside the bitmap are skipped, and n counts only the pixels
                    // read, so a pixel on the edge averages 5 values instead of 9.
                    if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
                        int p = pixels[yy * w + xx];
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                        n++;
                    }
                }
                // Alpha is forced to opaque. n is at least 1, because the pixel itself is always
                // in range.
                out[i] = 0xFF000000 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
            pixels = out;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_text) {
            // onActivityResult adds pendingBitmap only when it is not null, so clearing it here
            // stops an earlier text from being added again.
            textEditFlag = 0;
            pendingBitmap = null;
            startActivityForResult(new Intent(this, TextBlurActivity.class), textRequestCode);
        } else if (v.getId() == R.id.save) {
            save();
        }
        // The sticker check runs on every click and adds an item when the id matches a sticker
        // button.
        for (int i = 0; i < StickerResources.viewIds.length; i++) {
            if (StickerResources.viewIds[i] == v.getId()) {
                addItem(BitmapFactory.decodeResource(getResources(), StickerResources.drawableIds[i]),
                        CollageItemView.ItemType.STICKER);
            }
        }
    }

    /**
     * Each item fills editorLayout, is added on top of earlier items, and becomes the selection.
     */
    private CollageItemView addItem(Bitmap bitmap, CollageItemView.ItemType type) {
        final CollageItemView item = new CollageItemView(this, type);
        item.setBitmap(bitmap);
        item.setOperationListener(new CollageItemView.OperationListener() {
            @Override
            public void onDeleteRequested() {
                new AlertDialog.Builder(SquareBlurActivity.this).setMessage("Do you want to delete ?")
                        .setNegativeButton("No", null)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal happens only after Yes; No leaves the item in place.
                                stickerViews.remove(item);
                                editorLayout.removeView(item);
                            }
                        }).show();
            }

            @Override
            public void onEditRequested(CollageItemView collageItemView) {
                if (collageItemView.getImageType() != CollageItemView.ItemType.TEXT) {
                    return;
                }
                // The item is taken off the canvas before the editor opens. On an OK result,
                // onActivityResult adds a new item built from pendingEditBitmap.
                stickerViews.remove(collageItemView);
                editorLayout.removeView(collageItemView);
                // These statics, together with editingText, tell TextBlurActivity that it is
                // editing and which item it has. The extras carry the text's current value, colour
                // and font.
                textEditFlag = 1;
                textEditKind = 1;
                editingText = collageItemView;
                Intent intent = new Intent(SquareBlurActivity.this, TextBlurActivity.class);
                intent.putExtra("text", collageItemView.getTextValue());
                intent.putExtra("color", collageItemView.getTextColor());
                intent.putExtra("font", collageItemView.getFontIndex());
                startActivityForResult(intent, editTextRequestCode);
            }

            @Override
            public void onSelected(CollageItemView collageItemView) {
                select(collageItemView);
            }

            @Override
            public void onBringToFront(CollageItemView collageItemView) {
                // Only the list order changes here.
                stickerViews.remove(collageItemView);
                stickerViews.add(collageItemView);
            }
        });
        editorLayout.addView(item, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(item);
        select(item);
        return item;
    }

    /**
     * Turns off edit handles on the previous selection so that only one item shows them.
     */
    private void select(CollageItemView item) {
        if (selectedItem != null) {
            selectedItem.setInEdit(false);
        }
        selectedItem = item;
        item.setInEdit(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than textRequestCode reads pendingEditBitmap.
        Bitmap text = requestCode == textRequestCode ? pendingBitmap : pendingEditBitmap;
        if (resultCode == RESULT_OK && text != null) {
            CollageItemView item = addItem(text, CollageItemView.ItemType.TEXT);
            item.setTextValue(TextBlurActivity.initialText);
            item.setTextColor(TextBlurActivity.selectedColor);
            item.setFontIndex(TextBlurActivity.fontIndex);
        }
    }

    /** Writes the square with its items as a JPEG in the app's folder and opens the share screen. */
    private void save() {
        // Deselecting first keeps edit handles out of the saved picture.
        if (selectedItem != null) {
            selectedItem.setInEdit(false);
        }
        // Draws the layout and all its children at their on-screen size, so the JPEG is size ×
        // size.
        Bitmap bitmap = Bitmap.createBitmap(editorLayout.getWidth(), editorLayout.getHeight(), Bitmap.Config.ARGB_8888);
        editorLayout.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory(), "velinstac");
        dir.mkdirs();
        // The file name carries the time to the second, so a second save within the same second
        // writes over the first.
        File file = new File(dir, "velblur" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            // If the write fails, the share screen is not opened.
            return;
        }
        Intent intent = new Intent(this, NewShareActivity.class);
        // The share screen reads the path from the galaryImage extra.
        intent.putExtra("galaryImage", file.getAbsolutePath());
        startActivity(intent);
    }
}
