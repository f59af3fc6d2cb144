/*
 * Tests open PhotoEditor on a generated two-colour PNG with the extras InstaCollage sends, use its
 * tools, and check pixels of the shown bitmap and of the file that Done writes. Tools are pressed
 * by their button text through a depth-first search of the window's views, and adjustments go
 * through the seek bars of the tool panel. Native graphics mode makes drawing and decoding real,
 * so exact colours can be compared. Because back puts an edited collage photo back into
 * InstaCollage's static fields, openSaveAndLeave fills those statics before opening the editor in
 * that mode.
 */
package com.fenvetia.android.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.picgrid.InstaCollage;
import com.fenvetia.android.picgrid.Pictures;
import com.fenvetia.android.picgrid.views.CollageItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    /**
     * Each test gets a new directory that is removed afterwards; it holds the pictures and the
     * non-picture file the tests open.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every call to open() replaces this with a newly built activity.
     */
    private PhotoEditor editor;

    /** Opens PhotoEditor as InstaCollage does, on a w x h picture, left half one colour, right the other. */
    private void open(int w, int h, int left, int right, int resolution) throws Exception {
        Uri picture = Pictures.write(folder.getRoot(), "p.png", w, h, left, right);
        // These are the same extras InstaCollage sends; the nine titles become the nine tool
        // buttons that openSaveAndLeave counts.
        Intent intent = new Intent().setData(picture).putExtra("picresolution", resolution).putExtra("editor_mode", "grid")
                .putExtra("tool_title", new String[] { "CROP", "ORIENTATION", "EFFECTS", "BORDER", "VIGNETTE", "HDR", "ADJUST", "Stickers", "RESET" });
        editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup().get();
    }

    private Bitmap picture() {
        // Reads the bitmap behind the editor's ImageView; the cast assumes the editor shows a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editor_image)).getDrawable()).getBitmap();
    }

    /**
     * Searches depth-first in child order and returns the first Button whose text matches exactly,
     * or null if there is none. A wrong label therefore makes tool() fail the test.
     */
    private View find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a plain View gets no child loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tool(String text) {
        find(editor.getWindow().getDecorView(), text).performClick();
        // Lets the work posted by the tool run before the picture is read.
        ShadowLooper.idleMainLooper();
    }

    private SeekBar seekBar(int index) {
        // Expects each seek bar at an odd position after one other view: index 0 is child 1, index
        // 1 is child 3.
        return (SeekBar) ((ViewGroup) editor.findViewById(R.id.tool_panel)).getChildAt(2 * index + 1);
    }

    private static int brightness(int color) {
        // The sum of the channels, from 0 to 765 with alpha ignored, is used as a rough lightness
        // when comparing two pixels.
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    /** The picture opens scaled; Done returns its file; back puts a collage photo back. */
    @Test
    public void openSaveAndLeave() throws Exception {
        open(200, 100, Color.RED, Color.GREEN, 100);
        // A resolution of 100 scales the 200 x 100 picture to 100 wide, which keeps the 2:1 ratio
        // at 100 x 50.
        assertEquals(100, picture().getWidth());
        assertEquals(9, ((ViewGroup) editor.findViewById(R.id.tool_bar)).getChildCount());
        shadowOf(editor).clickMenuItem(R.id.done);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getData().getPath());
        // The saved file keeps the scaled size, so its height is 50. The pixel at x 90 is in the
        // right half (x of 50 or more), hence green.
        assertEquals(50, saved.getHeight());
        assertEquals(Color.GREEN, saved.getPixel(90, 25));

        // These statics are set as if InstaCollage had taken a photo item off its canvas to edit
        // it, with photoEditFlag at 1.
        InstaCollage.items = new ArrayList<View>();
        InstaCollage.mainLayout = new RelativeLayout(RuntimeEnvironment.getApplication());
        InstaCollage.editingPhoto = new CollageItemView(RuntimeEnvironment.getApplication(), CollageItemView.ItemType.PHOTO);
        InstaCollage.photoEditFlag = 1;
        open(20, 20, Color.RED, Color.GREEN, 100);
        // Backing out cancels, puts the same item back into the list and layout, and resets the
        // flag to 0.
        editor.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertSame(InstaCollage.editingPhoto, InstaCollage.items.get(0));
        assertSame(InstaCollage.mainLayout, InstaCollage.editingPhoto.getParent());
        assertEquals(0, InstaCollage.photoEditFlag);

        editor = Robolectric.buildActivity(PhotoEditor.class,
                new Intent().setData(Uri.fromFile(folder.newFile("note.txt")))).setup().get();
        assertEquals("Can't open the picture", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    /** 23 named filters; Vignette darkens the corners, Kurinji turns the picture grey. */
    @Test
    public void effects() throws Exception {
        // A single flat colour means any difference between pixels comes only from the filter.
        open(100, 100, 0xFF2080E0, 0xFF2080E0, 100);
        tool("EFFECTS");
        RecyclerView strip = (RecyclerView) ((ViewGroup) editor.findViewById(R.id.tool_panel)).getChildAt(0);
        assertEquals(23, strip.getAdapter().getItemCount());
        // The RecyclerView binds only rows it has laid out, so it scrolls to the row and runs the
        // layout before the holder is looked up.
        strip.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        View row = strip.findViewHolderForAdapterPosition(19).itemView;
        assertEquals("Vignette", ((TextView) row.findViewById(R.id.filter_thumb_name)).getText().toString());
        row.performClick();
        assertTrue(brightness(picture().getPixel(1, 1)) < brightness(picture().getPixel(50, 50)));
        strip.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        int grey = picture().getPixel(50, 50);
        // Equal red, green and blue means the first filter produced grey.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }

    /** Rotation swaps the sides, a left-right flip mirrors the picture. */
    @Test
    public void orientation() throws Exception {
        open(40, 20, Color.RED, Color.GREEN, 100);
        tool("ORIENTATION");
        tool("Right");
        // Rotating 40 x 20 to the right gives a picture 20 wide.
        assertEquals(20, picture().getWidth());
        // Left undoes the rotation. The horizontal flip then moves the red left half to the right:
        // x 2 turns green and x 38 turns red.
        tool("Left");
        tool("Flip H");
        assertEquals(Color.GREEN, picture().getPixel(2, 10));
        assertEquals(Color.RED, picture().getPixel(38, 10));
        // past its halfway point a flip shows the second face in place of the first
        View front = new View(editor), back = new View(editor);
        for (Animation flip : new Animation[] { new FlipXAnimation(front, back), new FlipYAnimation(front, back) }) {
            front.setVisibility(View.VISIBLE);
            // Both animations get the same 10 x 10 sizes and start time 0. At time 250 they must
            // be past halfway for the faces to have swapped.
            flip.initialize(10, 10, 10, 10);
            flip.setStartTime(0);
            flip.getTransformation(250, new Transformation());
            assertEquals(View.GONE, front.getVisibility());
            assertEquals(View.VISIBLE, back.getVisibility());
        }
    }

    /** Crop, border, vignette, HDR, adjust, a sticker drawn in on Done, and reset. */
    @Test
    public void otherTools() throws Exception {
        // The two halves differ in red minus blue, so the HDR change can be measured at x 75 in
        // the right half.
        open(100, 100, 0xFF808080, 0xFF806040, 100);
        tool("CROP");
        tool("Apply");
        // Applying the default crop makes the picture narrower; RESET then brings back the full
        // 100 pixels.
        assertTrue(picture().getWidth() < 100);
        tool("RESET");
        assertEquals(100, picture().getWidth());

        tool("BORDER");
        // The colour dialog's first content child holds the swatches; the fourth swatch turns the
        // border blue.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) swatches.getChildAt(3)).getChildAt(0).performClick();
        assertEquals(Color.BLUE, picture().getPixel(0, 50));
        // x 0 is border and x 20 is still the grey picture, so the border is less than 20 pixels
        // wide.
        assertEquals(0xFF808080, picture().getPixel(20, 50));

        tool("VIGNETTE");
        seekBar(0).setProgress(100);
        // At full vignette strength a corner pixel is more than 30 darker than the centre.
        assertTrue(brightness(picture().getPixel(1, 1)) < brightness(picture().getPixel(50, 50)) - 30);

        int before = picture().getPixel(75, 50);
        tool("HDR");
        int after = picture().getPixel(75, 50);
        // HDR widens the gap between red and blue in the right half.
        assertTrue(Color.red(after) - Color.blue(after) > Color.red(before) - Color.blue(before));

        tool("ADJUST");
        seekBar(0).setProgress(75);
        // The ADJUST seek bar at 75 brightens the left half to more than 30 above the HDR pixel
        // read before.
        assertTrue(brightness(picture().getPixel(20, 50)) > brightness(after) + 30);

        // RESET comes first so that the saved picture is the plain original plus the sticker.
        tool("RESET");
        tool("Stickers");
        ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.tool_panel)).getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The first sticker adds exactly one view to the sticker layer.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.sticker_layer)).getChildCount());
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker1).getPixel(48, 48);
        shadowOf(editor).clickMenuItem(R.id.done);
        // Done draws the sticker into the saved file. Its pixel shows at the centre (50, 50),
        // while the pixel at the edge stays the original grey.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getData().getPath());
        assertEquals(sticker, saved.getPixel(50, 50));
        assertEquals(0xFF808080, saved.getPixel(2, 50));
        assertNotEquals(sticker, saved.getPixel(2, 50));
    }
}
