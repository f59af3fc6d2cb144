/*
 * Loads the picture scaled down to the requested resolution, shows it, and turns each title in
 * "tool_title" into a button handled by onClick. Sub-tool buttons such as the turns and flips
 * change current directly. Each top-level tool first snapshots current into base, so filter,
 * border, vignette and adjust previews are redrawn from base and replace one another instead of
 * stacking. Stickers are CollageItemViews in a layer over the image, with one at most in edit, and
 * Done draws them into the saved picture. The back path and Done both clear InstaCollage's photo
 * edit flag.
 */
package com.fenvetia.android.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetia.android.colorpicker.ColorPickerDialog;
import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.photoeditor.filter.FilterAdapter;
import com.fenvetia.android.photoeditor.filter.FilterCatalog;
import com.fenvetia.android.photoeditor.vignette.logging.LoggerFactory;
import com.fenvetia.android.picgrid.InstaCollage;
import com.fenvetia.android.picgrid.views.CollageItemView;
import com.fenvetia.android.squareblur.CropActivity;
import com.fenvetia.android.squareblur.CropImageView;
import com.fenvetia.android.stickers.StickerResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Edits the picture at the intent's data Uri with the tools named in "tool_title"; Done returns
 * the edited picture's file Uri. Leaving without Done puts an edited collage photo back.
 */
public class PhotoEditor extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        FilterAdapter.OnFilterSelectedListener, ColorPickerDialog.OnColorChangedListener {

    private final LoggerFactory.Logger logger = LoggerFactory.getLogger("Vignette");
    /** The picture as opened, as it is now, and as it was when the open tool started. */
    private Bitmap original, current, base;
    private ImageView imageView;
    /**
     * Stickers are added here as CollageItemViews; Done draws them into the picture and RESET
     * empties the layer.
     */
    private FrameLayout stickerLayer;
    /**
     * Visible only while CROP is open; each top-level tool hides it again.
     */
    private CropImageView cropView;
    /**
     * Holds the open tool's controls; each top-level tool empties it first.
     */
    private LinearLayout toolPanel;
    /** ADJUST's brightness, contrast and saturation, 50 being unchanged. */
    private final int[] adjust = { 50, 50, 50 };
    /**
     * Same order as adjust; each name is also its seek bar's tag, which onProgressChanged matches
     * to find the slot.
     */
    private static final String[] adjustNames = { "Brightness", "Contrast", "Saturation" };
    /**
     * The one sticker in edit, or null before the first sticker is added.
     */
    private CollageItemView selectedSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        imageView = (ImageView) findViewById(R.id.editor_image);
        stickerLayer = (FrameLayout) findViewById(R.id.sticker_layer);
        cropView = (CropImageView) findViewById(R.id.editor_crop);
        toolPanel = (LinearLayout) findViewById(R.id.tool_panel);
        // The longest side is capped at this many pixels, 1024 unless the caller passes another
        // value.
        int resolution = getIntent().getIntExtra("picresolution", 1024);
        try {
            Bitmap picture = CropActivity.decodeUri(this, getIntent().getData(), resolution);
            // Only shrinks: a 4000x3000 picture at 1024 gets 1024/4000 = 0.256, giving 1024x768,
            // while an 800x600 picture keeps scale 1.
            float scale = Math.min(1f, (float) resolution / Math.max(picture.getWidth(), picture.getHeight()));
            original = Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
                    Math.round(picture.getHeight() * scale), true);
        } catch (IOException e) {
            // On a read failure the editor closes at once, before any tool button exists.
            Toast.makeText(this, "Can't open the picture", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        show(original);
        LinearLayout toolBar = (LinearLayout) findViewById(R.id.tool_bar);
        // Each title becomes a button whose label onClick later matches, so only titles it
        // compares against, such as "CROP" or "ADJUST", do anything.
        for (String title : getIntent().getStringArrayExtra("tool_title")) {
            toolBar.addView(button(title));
        }
    }

    /**
     * The only place current changes, which keeps it and the image view in step.
     */
    private void show(Bitmap bitmap) {
        current = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Labels double as commands: onClick reads the button's text to decide what to do.
     */
    private Button button(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    private void addButtons(String... texts) {
        LinearLayout row = new LinearLayout(this);
        for (String text : texts) {
            row.addView(button(text));
        }
        toolPanel.addView(row);
    }

    private void addSeekBar(String name, int progress) {
        TextView label = new TextView(this);
        label.setText(name);
        label.setTextColor(Color.WHITE);
        SeekBar bar = new SeekBar(this);
        // Range 0 to 100; ADJUST treats 50 as unchanged.
        bar.setMax(100);
        bar.setProgress(progress);
        bar.setTag(name);
        // The listener is attached after setProgress, so building the panel fires no callback and
        // leaves the picture as it is.
        bar.setOnSeekBarChangeListener(this);
        toolPanel.addView(label);
        toolPanel.addView(bar);
    }

    /**
     * A new bitmap of the whole current picture drawn through matrix with filtering; used by the
     * turns and flips.
     */
    private Bitmap transformed(Matrix matrix) {
        return Bitmap.createBitmap(current, 0, 0, current.getWidth(), current.getHeight(), matrix, true);
    }

    @Override
    public void onClick(View v) {
        // Sticker thumbnails carry StickerResources ids and are recognised here, before the cast
        // to Button below, which only buttons reach.
        for (int i = 0; i < StickerResources.viewIds.length; i++) {
            if (v.getId() == StickerResources.viewIds[i]) {
                addSticker(BitmapFactory.decodeResource(getResources(), StickerResources.drawableIds[i]));
                return;
            }
        }
        String tool = ((Button) v).getText().toString();
        Matrix matrix = new Matrix();
        // Apply has no return, so it goes on to empty the panel, hide the crop view and take the
        // cropped picture as the new base.
        if (tool.equals("Apply")) {
            show(cropView.getCroppedBitmap());
        } else if (tool.equals("Left") || tool.equals("Right")) {
            // Left turns anticlockwise, Right clockwise; the panel stays open and each turn builds
            // on the last.
            matrix.postRotate(tool.equals("Left") ? -90 : 90);
            show(transformed(matrix));
            return;
        } else if (tool.equals("Flip H")) {
            // A negative x scale mirrors left to right; like the turns it works on current, so
            // flips and turns stack.
            matrix.postScale(-1, 1);
            show(transformed(matrix));
            imageView.startAnimation(new FlipYAnimation(imageView, imageView));
            return;
        } else if (tool.equals("Flip V")) {
            matrix.postScale(1, -1);
            show(transformed(matrix));
            imageView.startAnimation(new FlipXAnimation(imageView, imageView));
            return;
        }
        // Reached by every top-level tool and by Apply.
        toolPanel.removeAllViews();
        cropView.setVisibility(View.GONE);
        // Each preview recomputes from this snapshot, so moving a slider or picking another filter
        // replaces the last preview instead of adding to it.
        base = current;
        if (tool.equals("CROP")) {
            cropView.setImageBitmap(current);
            cropView.setVisibility(View.VISIBLE);
            addButtons("Apply");
        } else if (tool.equals("ORIENTATION")) {
            addButtons("Left", "Right", "Flip H", "Flip V");
        } else if (tool.equals("EFFECTS")) {
            showFilters();
        } else if (tool.equals("BORDER")) {
            // White is the initial colour, so the white swatch is the enlarged one; the choice
            // arrives in onColorChanged.
            new ColorPickerDialog(this, Color.WHITE, this).show();
        } else if (tool.equals("VIGNETTE")) {
            addSeekBar("Vignette", 0);
        } else if (tool.equals("HDR")) {
            // Applied once straight to current with saturation 1.4, contrast 1.3 and no vignette;
            // pressing HDR again boosts the already boosted picture.
            show(new GPUImageFilter(new FilterCatalog.FilterType(1.4f, 1f, 1f, 1f, 1.3f, 0f).toColorMatrix(), 0f).apply(current));
        } else if (tool.equals("ADJUST")) {
            // Sliders restart at 50 whenever ADJUST opens, matching the fresh base.
            for (int i = 0; i < adjust.length; i++) {
                adjust[i] = 50;
                addSeekBar(adjustNames[i], 50);
            }
        } else if (tool.equals("Stickers")) {
            LinearLayout row = new LinearLayout(this);
            int size = (int) (50 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < StickerResources.viewIds.length; i++) {
                ImageView sticker = new ImageView(this);
                sticker.setImageResource(StickerResources.drawableIds[i]);
                sticker.setId(StickerResources.viewIds[i]);
                sticker.setOnClickListener(this);
                row.addView(sticker, new LinearLayout.LayoutParams(size, size));
            }
            toolPanel.addView(row);
        } else if (tool.equals("RESET")) {
            // RESET drops all stickers and returns to the scaled picture from onCreate, losing
            // every edit.
            stickerLayer.removeAllViews();
            show(original);
        }
    }

    /** The filter strip: each row shows a small copy of the picture through its filter. */
    private void showFilters() {
        // Thumbnails are 80 pixels wide with the height in proportion and at least 1: a 1024x768
        // base gives 80x60.
        Bitmap thumb = Bitmap.createScaledBitmap(base, 80, Math.max(1, 80 * base.getHeight() / base.getWidth()), true);
        ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();
        // Built in FilterGroup.filters order, the order FilterSource's names follow, so each row's
        // picture and name refer to the same filter.
        for (FilterCatalog.FilterType type : FilterCatalog.FilterGroup.filters) {
            thumbs.add(FilterCatalog.createFilter(this, type).apply(thumb));
        }
        FilterAdapter adapter = new FilterAdapter(this, new FilterCatalog.FilterSource(), thumbs);
        adapter.setListener(this);
        RecyclerView strip = new RecyclerView(this);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        toolPanel.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (104 * getResources().getDisplayMetrics().density)));
    }

    @Override
    public void onFilterSelected(GPUImageFilter filter, int position) {
        // Applied to base, so choosing filters one after another swaps the look instead of
        // layering it.
        show(filter.apply(base));
    }

    /** BORDER: the chosen colour frames the picture. */
    @Override
    public void onColorChanged(int color) {
        // A mutable copy, so base stays unframed and picking another colour replaces the frame.
        Bitmap framed = base.copy(Bitmap.Config.ARGB_8888, true);
        // A twentieth of the shorter side, at least 2, by integer division: 1024x768 gives 768/20
        // = 38 pixels.
        float width = Math.max(2, Math.min(framed.getWidth(), framed.getHeight()) / 20);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        // A stroke straddles its rectangle's edge, so insetting by half the width keeps the whole
        // band inside the bitmap.
        new Canvas(framed).drawRect(width / 2, width / 2, framed.getWidth() - width / 2, framed.getHeight() - width / 2, paint);
        show(framed);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if ("Vignette".equals(seekBar.getTag())) {
            logger.debug("vignette strength %d", progress);
            // An identity colour matrix with progress/100 in the place where FilterCatalog passes
            // a filter's vignette strength, so the slider's left end gives 0.
            show(new GPUImageFilter(new ColorMatrix(), progress / 100f).apply(base));
            return;
        }
        // Only the slot named by this bar's tag changes; the other two keep their values and all
        // three feed every redraw.
        for (int i = 0; i < adjust.length; i++) {
            if (adjustNames[i].equals(seekBar.getTag())) {
                adjust[i] = progress;
            }
        }
        // 50 maps to 1: brightness scales red, green and blue alike, so 75 gives 1.5, and contrast
        // 100 gives 2 with an offset of 128*(1-2) = -128.
        float brightness = adjust[0] / 50f;
        show(new GPUImageFilter(new FilterCatalog.FilterType(adjust[2] / 50f, brightness, brightness, brightness,
                adjust[1] / 50f, 0f).toColorMatrix(), 0f).apply(base));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The new sticker is put in edit; its delete handle removes it from the layer, and edit and
     * bring-to-front requests do nothing here.
     */
    private void addSticker(Bitmap bitmap) {
        final CollageItemView item = new CollageItemView(this, CollageItemView.ItemType.STICKER);
        item.setBitmap(bitmap);
        item.setOperationListener(new CollageItemView.OperationListener() {
            @Override
            public void onDeleteRequested() {
                stickerLayer.removeView(item);
            }

            @Override
            public void onEditRequested(CollageItemView collageItemView) {
            }

            @Override
            public void onSelected(CollageItemView collageItemView) {
                selectSticker(collageItemView);
            }

            @Override
            public void onBringToFront(CollageItemView collageItemView) {
            }
        });
        stickerLayer.addView(item);
        selectSticker(item);
    }

    /**
     * Takes the frame off the previous sticker first, so at most one shows its handles.
     */
    private void selectSticker(CollageItemView item) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = item;
        item.setInEdit(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_editor, menu);
        return true;
    }

    /** Done: the picture with its stickers drawn in is saved and its Uri returned. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.done) {
            return super.onOptionsItemSelected(item);
        }
        // A copy, so current is untouched if saving fails.
        Bitmap result = current.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix toPicture = new Matrix();
        // The inverse of the image view's matrix takes the canvas from view coordinates, in which
        // the stickers draw themselves, to the bitmap's pixels.
        imageView.getImageMatrix().invert(toPicture);
        canvas.concat(toPicture);
        // Edit frames are switched off before drawing so they are not baked in; children draw in
        // layer order, so stickers in front stay on top.
        for (int i = 0; i < stickerLayer.getChildCount(); i++) {
            ((CollageItemView) stickerLayer.getChildAt(i)).setInEdit(false);
            stickerLayer.getChildAt(i).draw(canvas);
        }
        // The app's private files folder, with the current time in the name so each save gets a
        // fresh file.
        File file = new File(getFilesDir(), "edited" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // On failure the editor stays open and the flag is left as it was.
            Toast.makeText(this, "Can't save the picture", Toast.LENGTH_LONG).show();
            return true;
        }
        // Cleared on success, unlike the back path, which first re-adds the collage photo when the
        // flag is 1.
        InstaCollage.photoEditFlag = 0;
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
        return true;
    }

    /** Leaving without Done: a collage photo taken off for editing goes back on the canvas. */
    @Override
    public void onBackPressed() {
        if (InstaCollage.photoEditFlag == 1) {
            InstaCollage.items.add(InstaCollage.editingPhoto);
            InstaCollage.mainLayout.addView(InstaCollage.editingPhoto);
        }
        // Reset whether or not the photo was re-added.
        InstaCollage.photoEditFlag = 0;
        super.onBackPressed();
    }
}
