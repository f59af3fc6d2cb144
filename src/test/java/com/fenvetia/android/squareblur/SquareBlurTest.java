/*
 * Robolectric tests with native graphics, so bitmaps are really decoded, drawn and read back pixel
 * by pixel, covering cropping, the blurred square and its text and sticker items. Data moves
 * through static fields: CropActivity.imageUri goes in, SquareBlurActivity.sourceBitmap carries
 * the crop, and stickerViews, editorLayout, pendingBitmap and pendingEditBitmap hold the items and
 * the text editor's results. Text editing runs in two activities: the blur activity starts
 * TextBlurActivity for a result, and the test builds that editor from the started intent and hands
 * its result back by hand.
 */
package com.fenvetia.android.squareblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import com.fenvetia.android.instacollage.ImageUtility.NewShareActivity;
import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.picgrid.InstaCollageTest;
import com.fenvetia.android.picgrid.Pictures;
import com.fenvetia.android.picgrid.TextBlurActivity;
import com.fenvetia.android.picgrid.views.CollageItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareBlurTest {
    /**
     * Each test gets a new folder for its picture files, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 200 x 100, red for x below 100 and green from 100 on: the same picture Pictures.write makes,
     * but kept in memory.
     */
    private Bitmap wide() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.GREEN);
            }
        }
        return bitmap;
    }

    /** Runs TextBlurActivity as the blur editor started it, with new text, and hands back its result. */
    private void runText(SquareBlurActivity blur, String text) {
        ShadowActivity.IntentForResult started = shadowOf(blur).getNextStartedActivityForResult();
        // Building the editor from the started intent gives it the extras the blur activity chose,
        // such as the text of an item being edited.
        TextBlurActivity editor = Robolectric.buildActivity(TextBlurActivity.class, started.intent).setup().get();
        TextBlurActivity.previewText.setText(text);
        shadowOf(editor).clickMenuItem(R.id.done);
        // Robolectric does not return results between activities by itself, so the editor's result
        // intent is passed back as RESULT_OK, and the looper is idled so the new item is in place
        // before the caller asserts.
        shadowOf(blur).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private void tapEditHandle(CollageItemView item, Bitmap bitmap) {
        ViewGroup canvas = SquareBlurActivity.editorLayout;
        // The tap point is the top-right corner of a bitmap centred on the canvas at scale min(1,
        // 0.8 × the smaller canvas/bitmap ratio), where the test expects the edit handle; for a
        // 400 x 400 canvas and a 200 x 50 bitmap the scale is min(1, 0.8 × 2) = 1, so the tap
        // lands at (300, 175).
        float scale = Math.min(1f, 0.8f * Math.min((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight()));
        InstaCollageTest.tap(canvas, (canvas.getWidth() + bitmap.getWidth() * scale) / 2f, (canvas.getHeight() - bitmap.getHeight() * scale) / 2f);
    }

    /** Next hands the part of the picture inside the crop frame to SquareBlurActivity. */
    @Test
    public void cropThenNext() throws Exception {
        CropActivity.imageUri = Pictures.write(folder.getRoot(), "p.png", 200, 100, Color.RED, Color.GREEN);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        crop.findViewById(R.id.next).performClick();
        assertEquals(SquareBlurActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        // 150 x 75 is three quarters of each side of the 200 x 100 picture, the part the crop
        // frame keeps when nobody moves it.
        assertEquals(150, SquareBlurActivity.sourceBitmap.getWidth());
        assertEquals(75, SquareBlurActivity.sourceBitmap.getHeight());

        // A text file cannot be decoded as a picture, so during setup the activity shows a toast
        // and finishes.
        CropActivity.imageUri = Uri.fromFile(folder.newFile("note.txt"));
        crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        assertEquals("Can't open the picture", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }

    /** The square with the whole picture over its blur is saved and shared. */
    @Test
    public void saveSquare() {
        SquareBlurActivity.sourceBitmap = wide();
        SquareBlurActivity blur = Robolectric.buildActivity(SquareBlurActivity.class).setup().get();
        blur.findViewById(R.id.save).performClick();
        Intent share = shadowOf(blur).getNextStartedActivity();
        assertEquals(NewShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the saved file's path under the "galaryImage" key.
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("galaryImage"));
        int size = saved.getWidth();
        assertEquals(size, saved.getHeight());
        // The wide picture spans the square's width and sits centred in height, so (size/4,
        // size/2) lies in its red half; for size 800 the picture covers y 200 to 600 and red x
        // below 400.
        assertTrue(Color.red(saved.getPixel(size / 4, size / 2)) > 200 && Color.green(saved.getPixel(size / 4, size / 2)) < 50);
        // (size/2, size/10) is above the picture, on the background where red meets green, so
        // blurring should give a mix of both.
        int band = saved.getPixel(size / 2, size / 10);
        assertTrue("blurred mix of red and green: " + Integer.toHexString(band), Color.red(band) > 60 && Color.green(band) > 60);
        // Near the left edge of the same band the background comes from red alone.
        int edge = saved.getPixel(5, size / 10);
        assertTrue(Color.red(edge) > 150 && Color.green(edge) < 100);
    }

    /** Text and stickers go on the square; editing text replaces its item, back keeps it. */
    @Test
    public void textAndStickers() {
        SquareBlurActivity.sourceBitmap = wide();
        SquareBlurActivity blur = Robolectric.buildActivity(SquareBlurActivity.class).setup().get();
        blur.findViewById(R.id.add_text).performClick();
        runText(blur, "First");
        assertEquals(1, SquareBlurActivity.stickerViews.size());
        CollageItemView item = (CollageItemView) SquareBlurActivity.stickerViews.get(0);
        assertEquals("First", item.getTextValue());

        // Tapping the handle takes the item out of stickerViews and starts the editor for it.
        tapEditHandle(item, SquareBlurActivity.pendingBitmap);
        assertEquals(0, SquareBlurActivity.stickerViews.size());
        // The edited text comes back as a single item, replacing the old one rather than being
        // added beside it.
        runText(blur, "Second");
        assertEquals(1, SquareBlurActivity.stickerViews.size());
        CollageItemView edited = (CollageItemView) SquareBlurActivity.stickerViews.get(0);
        assertEquals("Second", edited.getTextValue());

        // The edited item's size comes from pendingEditBitmap, so that bitmap sets where its
        // handle is.
        tapEditHandle(edited, SquareBlurActivity.pendingEditBitmap);
        ShadowActivity.IntentForResult started = shadowOf(blur).getNextStartedActivityForResult();
        assertEquals("Second", started.intent.getStringExtra("text"));
        // Backing out of the editor puts the same item object back into the list and onto the
        // layout.
        Robolectric.buildActivity(TextBlurActivity.class, started.intent).setup().get().onBackPressed();
        assertSame(edited, SquareBlurActivity.stickerViews.get(0));
        assertSame(SquareBlurActivity.editorLayout, edited.getParent());

        blur.findViewById(R.id.sticker2).performClick();
        // The sticker is added after the text item, at index 1.
        assertEquals(CollageItemView.ItemType.STICKER, ((CollageItemView) SquareBlurActivity.stickerViews.get(1)).getImageType());
    }
}
