/*
 * Tests drive InstaCollage with native graphics: they click its panels, hand results back through
 * the shadow and dispatch touches to the canvas. They then read InstaCollage's static state
 * (items, mainLayout, photoEditFlag, addTextBitmap) and its drawn pixels. They assume each new
 * activity starts with an empty item list, since items.get(0) is taken as the item just added.
 * touch and tap are public and static so tests elsewhere can send the same events.
 */
package com.fenvetia.android.picgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.android.instacollage.ImageUtility.NewShareActivity;
import com.fenvetia.android.instacollage.Launch;
import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.photoeditor.PhotoEditor;
import com.fenvetia.android.picgrid.views.CollageItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaCollageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new test instance for each test, so every test gets its own fully set-up
     * activity.
     */
    private InstaCollage collage = Robolectric.buildActivity(InstaCollage.class).setup().get();

    /**
     * Returns whether the view tree handled the event; stickerItems uses that to check whether a
     * point lies on an item.
     */
    public static boolean touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant, and meta state is 0, which is enough for
        // a single-finger gesture.
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the canvas at (x, y), as the screen hands the touch to the top-most item first. */
    public static void tap(ViewGroup canvas, float x, float y) {
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        // Posted work, such as a dialog shown by the tap, runs before the test looks for it.
        ShadowLooper.idleMainLooper();
    }

    private CollageItemView addSticker(int index) {
        collage.findViewById(R.id.addsticker).performClick();
        ((LinearLayout) collage.findViewById(R.id.sticker)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
        // The new sticker is the last entry in the static items list.
        return (CollageItemView) InstaCollage.items.get(InstaCollage.items.size() - 1);
    }

    private int pixelAt(View view, int x, int y) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Frames, patterns, the colour picker and a gallery picture change the canvas. */
    @Test
    public void framesAndBackgrounds() throws Exception {
        collage.findViewById(R.id.framebtn).performClick();
        ((LinearLayout) collage.findViewById(R.id.framechanger)).getChildAt(2).performClick();
        View canvas = collage.findViewById(R.id.canvaslayout);
        int frame = BitmapFactory.decodeResource(collage.getResources(), R.drawable.velframes3).getPixel(0, 0);
        // Frame 2 is velframes3; its top-left pixel must show at the canvas corner.
        assertEquals(frame, pixelAt(canvas, 2, 2));

        collage.findViewById(R.id.changebg).performClick();
        LinearLayout bgBar = (LinearLayout) collage.findViewById(R.id.bgchanger);
        // Child 6 of the background bar applies the velbkndimg5 pattern.
        bgBar.getChildAt(6).performClick();
        int pattern = BitmapFactory.decodeResource(collage.getResources(), R.drawable.velbkndimg5).getPixel(0, 0);
        assertEquals(pattern, pixelAt(InstaCollage.mainLayout, 10, 10));

        // Child 0 opens the colour dialog. Swatch 1 sets a red ColorDrawable and the dialog closes
        // after the choice.
        bgBar.getChildAt(0).performClick();
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) swatches.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Color.RED, ((ColorDrawable) InstaCollage.mainLayout.getBackground()).getColor());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        bgBar.getChildAt(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(collage).getNextStartedActivityForResult();
        // Child 1 picks a gallery picture under request code 30.
        assertEquals(30, pick.requestCode);
        Uri picture = Pictures.write(folder.getRoot(), "bg.png", 40, 40, Color.BLUE, Color.GREEN);
        shadowOf(collage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Bitmap background = ((BitmapDrawable) InstaCollage.mainLayout.getBackground()).getBitmap();
        // The picture fills the background: blue on the left and green on the right.
        assertEquals(Color.BLUE, background.getPixel(5, 20));
        assertEquals(Color.GREEN, background.getPixel(35, 20));
        // A Uri to a file that does not exist leaves the background bitmap untouched, the very
        // same instance.
        shadowOf(collage).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.png"))));
        assertSame(background, ((BitmapDrawable) InstaCollage.mainLayout.getBackground()).getBitmap());
    }

    /** A gallery picture goes through PhotoEditor and comes back as a photo item. */
    @Test
    public void addPicture() throws Exception {
        collage.findViewById(R.id.addpic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(collage).getNextStartedActivityForResult();
        // Add picture first picks from the gallery with code 100. The pick is then forwarded to
        // PhotoEditor with code 2000 and the extras PhotoEditorTest uses.
        assertEquals(100, pick.requestCode);
        Uri picture = Pictures.write(folder.getRoot(), "p.png", 60, 40, Color.RED, Color.GREEN);
        shadowOf(collage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult edit = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(2000, edit.requestCode);
        assertEquals(PhotoEditor.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(picture, edit.intent.getData());
        assertEquals(collage.picResolution, edit.intent.getIntExtra("picresolution", 0));
        assertEquals("grid", edit.intent.getStringExtra("editor_mode"));
        assertEquals(9, edit.intent.getStringArrayExtra("tool_title").length);
        // The editor's result becomes a PHOTO item placed on mainLayout.
        shadowOf(collage).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().setData(picture));
        CollageItemView item = (CollageItemView) InstaCollage.items.get(0);
        assertEquals(CollageItemView.ItemType.PHOTO, item.getImageType());
        assertSame(InstaCollage.mainLayout, item.getParent());
    }

    /** Stickers are added, selected and brought to front, dragged, scaled, deleted. */
    @Test
    public void stickerItems() {
        CollageItemView first = addSticker(0);
        CollageItemView second = addSticker(1);
        RelativeLayout canvas = InstaCollage.mainLayout;
        // New stickers are placed at the canvas centre, where these taps and drags are aimed.
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        // The second sticker is child 1 and lies on top, so it gets the first touch at the centre.
        assertSame(second, canvas.getChildAt(1));
        // drag the top one away, then the one below is the one a tap finds
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 100, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx + 100, cy);
        tap(canvas, cx, cy);
        assertSame(first, canvas.getChildAt(1));
        assertSame(first, InstaCollage.items.get(1));
        // the selected item's corner handle scales it: a point beyond its old edge is now on it
        touch(canvas, MotionEvent.ACTION_DOWN, cx + 48, cy + 48);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 96, cy + 96);
        touch(canvas, MotionEvent.ACTION_UP, cx + 96, cy + 96);
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, cx - 80, cy));
        touch(canvas, MotionEvent.ACTION_UP, cx - 80, cy);
        // sticker edit: the alert; delete: "No" keeps it, "Yes" removes it
        tap(canvas, cx + 96, cy - 96);
        assertEquals("Sorry,you can't edit sticker", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The top-left handle asks before deleting: No leaves both items, Yes removes one item and
        // its view.
        tap(canvas, cx - 96, cy - 96);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, InstaCollage.items.size());
        tap(canvas, cx - 96, cy - 96);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, InstaCollage.items.size());
        assertEquals(1, canvas.getChildCount());
    }

    /** A photo item's edit handle takes it off the canvas and opens PhotoEditor. */
    @Test
    public void editPhotoItem() throws Exception {
        Uri picture = Pictures.write(folder.getRoot(), "p.png", 100, 100, Color.RED, Color.GREEN);
        // A PhotoEditor result under code 2000 adds a photo item directly, with no gallery pick.
        collage.onActivityResult(2000, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowLooper.idleMainLooper();
        RelativeLayout canvas = InstaCollage.mainLayout;
        // The 100 x 100 item is centred, so its top-right corner, +50 and -50 from the centre, is
        // the edit handle.
        tap(canvas, canvas.getWidth() / 2f + 50, canvas.getHeight() / 2f - 50);
        ShadowActivity.IntentForResult edit = shadowOf(collage).getNextStartedActivityForResult();
        // Editing starts PhotoEditor with code 160, sets photoEditFlag to 1 and takes the item off
        // the canvas until the editor returns.
        assertEquals(160, edit.requestCode);
        assertEquals(picture, edit.intent.getData());
        assertEquals(1, InstaCollage.photoEditFlag);
        assertEquals(0, canvas.getChildCount());
    }

    /** Text from TextActivity becomes a text item; its edit opens TextActivity and replaces it. */
    @Test
    public void textItems() {
        collage.findViewById(R.id.addtext).performClick();
        ShadowActivity.IntentForResult add = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), add.intent.getComponent().getClassName());
        // TextActivity is built from the very intent the collage sent, so its result can be handed
        // back below.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, add.intent).setup().get();
        // The text and colour are set on TextActivity's static preview, which Done reads into its
        // result.
        TextActivity.previewText.setText("Hello");
        TextActivity.previewText.setTextColor(Color.YELLOW);
        shadowOf(text).clickMenuItem(R.id.done);
        shadowOf(collage).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        ShadowLooper.idleMainLooper();
        CollageItemView item = (CollageItemView) InstaCollage.items.get(0);
        assertEquals("Hello", item.getTextValue());
        assertEquals(Color.YELLOW, item.getTextColor());

        RelativeLayout canvas = InstaCollage.mainLayout;
        Bitmap bitmap = InstaCollage.addTextBitmap;
        // The text item is shown at most 80% of the size that fits the canvas, and never enlarged.
        // For example, a 400 x 400 canvas and a 600 x 200 bitmap give min(0.667, 2) x 0.8 = 0.533.
        float scale = Math.min(1f, 0.8f * Math.min((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight()));
        // This point is the top-right corner of the centred, scaled bitmap, where the edit handle
        // sits.
        tap(canvas, (canvas.getWidth() + bitmap.getWidth() * scale) / 2f, (canvas.getHeight() - bitmap.getHeight() * scale) / 2f);
        ShadowActivity.IntentForResult edit = shadowOf(collage).getNextStartedActivityForResult();
        // Edit uses code 40 and passes the current text and colour as extras.
        assertEquals(40, edit.requestCode);
        assertEquals("Hello", edit.intent.getStringExtra("text"));
        assertEquals(Color.YELLOW, edit.intent.getIntExtra("color", 0));
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, edit.intent).setup().get();
        TextActivity.previewText.setText("Bye");
        shadowOf(editor).clickMenuItem(R.id.done);
        shadowOf(collage).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The edited text replaces the item instead of adding a second one.
        assertEquals(1, InstaCollage.items.size());
        assertEquals("Bye", ((CollageItemView) InstaCollage.items.get(0)).getTextValue());
    }

    /** Save writes the canvas as a JPEG in the app's folder and opens the share screen. */
    @Test
    public void saveCollage() throws Exception {
        // a file where the folder goes: the failed write is told, and nothing is shared
        File dir = new File(Environment.getExternalStorageDirectory(), "velinstac");
        // A plain file at the folder's path stops the directory from being created.
        assertTrue(dir.createNewFile());
        shadowOf(collage).clickMenuItem(R.id.save);
        // Saving finishes after the click returns, so the test polls up to 50 times for the
        // failure toast.
        for (int i = 0; i < 50 && !"Can't save the collage".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Launch.settle(100);
        }
        assertEquals("Can't save the collage", ShadowToast.getTextOfLatestToast());
        // A failed save starts nothing.
        assertNull(shadowOf(collage).getNextStartedActivity());
        assertTrue(dir.delete());
        shadowOf(collage).clickMenuItem(R.id.save);
        Intent share = null;
        // With the path free, the test polls until the share screen is started.
        for (int i = 0; i < 50 && share == null; i++) {
            Launch.settle(100);
            share = shadowOf(collage).getNextStartedActivity();
        }
        assertEquals(NewShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the saved file's path in the galaryImage extra.
        File file = new File(share.getStringExtra("galaryImage"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "velinstac"), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(saved);
        // The JPEG is as wide as flbglayout and square.
        assertEquals(collage.findViewById(R.id.flbglayout).getWidth(), saved.getWidth());
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    /** Back closes an open panel, then asks before leaving. */
    @Test
    public void backClosesPanelThenAsks() {
        collage.findViewById(R.id.addsticker).performClick();
        // The sticker panel's own back button hides it.
        collage.findViewById(R.id.sticker_layout_back).performClick();
        assertEquals(View.GONE, collage.findViewById(R.id.sticker_layout).getVisibility());
        collage.findViewById(R.id.framebtn).performClick();
        // With the frame panel open, back closes it and shows the main controls again without
        // leaving.
        collage.onBackPressed();
        assertEquals(View.GONE, collage.findViewById(R.id.framechanger_layout).getVisibility());
        assertEquals(View.VISIBLE, collage.findViewById(R.id.mainctlr).getVisibility());
        assertFalse(collage.isFinishing());
        // With no panel open, back asks, and the positive button finishes the activity.
        collage.onBackPressed();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(collage.isFinishing());
    }
}
