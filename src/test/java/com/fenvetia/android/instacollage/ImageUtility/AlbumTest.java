/*
 * Robolectric tests, run with native graphics so that bitmaps hold real pixels, for the album
 * grid, the full-screen viewer and the share screen. Each test first writes real picture files
 * into the velinstac folder on external storage, then builds the activity, clicks its views and
 * reads the started Intents through Robolectric shadows. Dialog clicks and image loading finish on
 * the main looper, so the helpers idle it before the test checks results.
 */
package com.fenvetia.android.instacollage.ImageUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.picgrid.Pictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    /**
     * This is the same folder that SquareBlurActivity.save writes to.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "velinstac");

    /**
     * Each name becomes a 1000×1000 picture written by Pictures.write with RED and BLUE; the grid
     * test expects RED at pixel (0, 0). The paths come back in the order given.
     */
    private ArrayList<String> saveImages(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        for (String name : names) {
            paths.add(Pictures.write(folder, name, 1000, 1000, Color.RED, Color.BLUE).getPath());
        }
        return paths;
    }

    /**
     * Share Intents carry the picture as a Uri in EXTRA_STREAM; the tests compare its path with
     * the file path.
     */
    private Uri stream(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Opens the delete confirmation and presses the given DialogInterface button. Idling the
     * looper lets work posted by that click run before the test checks files and pages.
     */
    private void confirmDelete(ViewerImage viewer, int button) {
        viewer.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The thumbnail's picture, once the image loader has read it on its own threads. */
    private Bitmap thumbnail(GalleryAdapter.GalleryViewHolder holder) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, and idles the main looper each time so the
        // loader's result is delivered. If nothing arrives, getBitmap is called on null and the
        // test fails.
        for (int i = 0; i < 500 && holder.thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ((GlideBitmapDrawable) holder.thumbnail.getDrawable()).getBitmap();
    }

    /** The grid mixes the saved images with four ads; a tap on an image opens it. */
    @Test
    public void albumGrid() throws Exception {
        ArrayList<String> paths = saveImages("a.png", "b.png", "c.png");
        MultiPhotoSelectActivity album = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Three images plus four ad rows give 7.
        assertEquals(7, adapter.getItemCount());
        int ads = 0, image = 0;
        for (int row = 0; row < 7; row++) {
            // Each row gets a fresh holder of view type 0, created and bound directly through the
            // adapter.
            GalleryAdapter.GalleryViewHolder holder = (GalleryAdapter.GalleryViewHolder) adapter.createViewHolder(grid, 0);
            // the image loader reads a picture at the size of its laid-out view
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            holder.itemView.layout(0, 0, 300, holder.itemView.getMeasuredHeight());
            adapter.bindViewHolder(holder, row);
            // The ads and image counters advance separately: ads step through AdImageIds.ids in
            // order, and images step through paths in order.
            if (GalleryAdapter.adPositions.contains(row)) {
                assertEquals("Advertisement", holder.caption.getText().toString());
                // An ad row shows the drawable with the matching index, compared here by its first
                // pixel.
                assertEquals(BitmapFactory.decodeResource(album.getResources(), AdImageIds.ids[ads++]).getPixel(0, 0), thumbnail(holder).getPixel(0, 0));
                holder.thumbnail.performClick();
                // Tapping an ad starts nothing.
                assertNull(shadowOf(album).getNextStartedActivity());
            } else {
                assertEquals(new File(paths.get(image)).getName(), holder.caption.getText().toString());
                assertEquals(Color.RED, thumbnail(holder).getPixel(0, 0));
                holder.thumbnail.performClick();
                Intent open = shadowOf(album).getNextStartedActivity();
                assertEquals(ViewerImage.class.getName(), open.getComponent().getClassName());
                assertEquals(paths, open.getStringArrayListExtra("images"));
                // current is the picture's index among the images only, not its grid row, and the
                // whole path list is passed along.
                assertEquals(image++, open.getIntExtra("current", -1));
            }
        }
    }

    /** The page in view is the one shared and deleted; the last delete leaves no page. */
    @Test
    public void viewerSharesAndDeletes() throws Exception {
        ArrayList<String> paths = saveImages("a.png", "b.png");
        Intent intent = new Intent().putStringArrayListExtra("images", paths);
        ViewerImage viewer = Robolectric.buildActivity(ViewerImage.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // a picture larger than the screen is read at half its size
        assertEquals(500, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        // Moving to page 1 makes every later share and delete act on b.png.
        pager.setCurrentItem(1);
        viewer.findViewById(R.id.btn_whatsapp).performClick();
        Intent whatsapp = shadowOf(viewer).getNextStartedActivity();
        // Here the WhatsApp Intent is started directly with that package and the current page's
        // file.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(paths.get(1), stream(whatsapp).getPath());
        viewer.findViewById(R.id.btn_instagram).performClick();
        assertEquals("market://details?id=com.instagram.android", shadowOf(viewer).getNextStartedActivity().getDataString());
        viewer.findViewById(R.id.btn_more).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(paths.get(1), stream((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPath());

        // From here on, starting an activity that nothing handles fails, and a registered store
        // activity answers market links. The WhatsApp button then shows a toast and opens its
        // store page instead.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        market.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(new ComponentName("store", "Store"));
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(new ComponentName("store", "Store"), market);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        viewer.findViewById(R.id.btn_whatsapp).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.whatsapp", shadowOf(viewer).getNextStartedActivity().getDataString());

        // No keeps the file; Yes deletes it and removes its page, which leaves page 0 in view.
        confirmDelete(viewer, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(paths.get(1)).exists());
        confirmDelete(viewer, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(paths.get(1)).exists());
        assertEquals(1, pager.getAdapter().getCount());
        // After the last delete no page remains and the delete button is disabled.
        confirmDelete(viewer, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(paths.get(0)).exists());
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, pager.getChildCount());
        assertFalse(viewer.findViewById(R.id.btn_delete).isEnabled());

        // The home button returns to the album and finishes the viewer.
        viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MultiPhotoSelectActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    /** The share screen shows the picture just saved and shares it. */
    @Test
    public void newShareShowsSavedPicture() throws Exception {
        // The share screen takes the path through the galaryImage extra, the same way
        // SquareBlurActivity.save sends it.
        String path = saveImages("saved.png").get(0);
        NewShareActivity share = Robolectric.buildActivity(NewShareActivity.class,
                new Intent().putExtra("galaryImage", path)).setup().get();
        ViewPager pager = (ViewPager) share.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        share.findViewById(R.id.btn_more).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(path, stream((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPath());
        // Pressing back on the share screen starts the album.
        share.onBackPressed();
        assertEquals(MultiPhotoSelectActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
