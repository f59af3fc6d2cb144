/*
 * Robolectric tests drive MainActivity through launch, button clicks, activity results, permission
 * callbacks and the back key. They check the intents it starts, the views it shows and the dialogs
 * and toasts it raises. Each test builds a fresh activity with launch(), and click() presses a
 * view and returns the intent that press started, or null. Tests that reach the network start a
 * local HttpServer first and stop it in a finally block. Some checks read static state (the image
 * loader, CropActivity.imageUri, a private static field of ApplicationController), so they depend
 * on the application as set up for tests.
 */
package com.fenvetia.android.instacollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetia.android.instacollage.ImageUtility.MultiPhotoSelectActivity;
import com.fenvetia.android.picgrid.InstaCollage;
import com.fenvetia.android.squareblur.CropActivity;
import com.fenvetia.android.squareblur.FacebookActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import appserver.AppsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist and listeners are attached before the test touches them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever startup work was posted to the main looper, so views changed by posted
        // tasks are in their final state before any assertion.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each call takes the oldest recorded started intent off the shadow's queue and gives null
        // when none is left; the bad-list test relies on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The application configures itself and the main screen shows its buttons. */
    @Test
    public void startShowsMainScreen() throws Exception {
        MainActivity activity = launch();
        // The field is private and static, so it is made accessible and then read with a null
        // receiver.
        Field hashed = ApplicationController.class.getDeclaredField("hashedAndroidId");
        hashed.setAccessible(true);
        // The expected value is the upper-case MD5 hex of the ANDROID_ID that
        // TestApplicationController writes before calling super.onCreate(). The assertion
        // therefore holds only if the application hashes the id after that write.
        assertEquals(new ApplicationController().toMd5Hex("0123456789abcdef").toUpperCase(), hashed.get(null));
        assertTrue(ImageLoader.getInstance().isInited());
        for (int id : new int[] { R.id.collage, R.id.blur, R.id.album, R.id.moreapps, R.id.rateus, R.id.adv5, R.id.adv6, R.id.adv7, R.id.adv8 }) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertFalse(activity.getSupportActionBar().isShowing());
        // The activity asks for storage write access on its own at startup; only the first
        // requested permission is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Collage opens the editor; blur picks a picture and crops it. */
    @Test
    public void collageAndBlurButtons() {
        MainActivity activity = launch();
        assertEquals(InstaCollage.class.getName(), click(activity, R.id.collage).getComponent().getClassName());
        activity.findViewById(R.id.blur).performClick();
        // Blur uses startActivityForResult with request code 150, and the result below is fed back
        // under the same code.
        assertEquals(150, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri picked = Uri.parse("content://media/external/images/1");
        activity.onActivityResult(150, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked Uri is handed over through the static CropActivity.imageUri before
        // CropActivity is started.
        assertEquals(picked, CropActivity.imageUri);
        assertEquals(CropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The album opens once the storage permission is granted, and not when it is denied. */
    @Test
    public void albumNeedsPermission() {
        MainActivity activity = launch();
        // While the permission is not granted, the album button starts the system permission
        // request instead of the album.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(activity, R.id.album).getAction());
        // A denial delivered under request code 57 must start nothing.
        activity.onRequestPermissionsResult(57, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, a second click opens the album screen directly.
        assertEquals(MultiPhotoSelectActivity.class.getName(), click(activity, R.id.album).getComponent().getClassName());
    }

    /** Each store and social link, with the app or store missing and with the app there. */
    @Test
    public void storeAndSocialLinks() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"), web);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checking on, an intent that no registered activity handles cannot start. The clicks
        // below therefore record the web address the browser accepts, not a store or app scheme.
        shadowOf(app).checkActivities(true);
        MainActivity activity = launch();
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), click(activity, R.id.rateus).getDataString());
        assertEquals("http://instagram.com/examplestudio", click(activity, R.id.adv5).getDataString());
        assertEquals("https://twitter.com/examplestudio", click(activity, R.id.adv8).getDataString());
        // With checking off every intent is recorded as started, so the store search scheme and
        // the unresolved links show up as they were built.
        shadowOf(app).checkActivities(false);
        assertEquals("market://search?q=pub:ExampleStudio", click(activity, R.id.moreapps).getDataString());
        assertTrue(click(activity, R.id.adv7).getDataString().startsWith("https://plus.google.com/"));
        // Installing a package under that name changes what the same button builds: the app's own
        // scheme replaces the web address checked earlier.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(app.getPackageManager()).installPackage(twitter);
        assertEquals("twitter://user?user_id=0000000000", click(activity, R.id.adv8).getDataString());

        assertEquals(FacebookActivity.class.getName(), click(activity, R.id.adv6).getComponent().getClassName());
        // FacebookActivity, once set up, starts the web page and finishes itself, as the next two
        // assertions check.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        assertEquals("https://www.facebook.com/examplestudio", shadowOf(facebook).getNextStartedActivity().getDataString());
        assertTrue(facebook.isFinishing());
    }

    /** The apps panel shows the first six apps of the server's list, and opens their pages. */
    @Test
    public void appsPanel() throws Exception {
        HttpServer server = Launch.startAppsServer();
        try {
            MainActivity activity = launch();
            // The apps list arrives after launch() returns, so the test settles before reading the
            // panel's views.
            Launch.settle(2000);
            // The title ids do not follow one pattern (text, text1 to text3, text9, text10), so
            // they are paired by index with the names in the server's order.
            int[] titles = { R.id.text, R.id.text1, R.id.text2, R.id.text3, R.id.text9, R.id.text10 };
            String[] names = { "Photo Frames", "Pic Mirror", "Sketch Art", "Beauty Cam", "Face Swap", "Text On Photo" };
            for (int i = 0; i < 6; i++) {
                assertEquals(names[i], ((TextView) activity.findViewById(titles[i])).getText().toString());
            }
            assertNotNull(((ImageView) activity.findViewById(R.id.adv11)).getDrawable());
            // adv2 is the second app's icon, so it opens that app's store page.
            assertEquals("market://details?id=com.examplestudio.picmirror", click(activity, R.id.adv2).getDataString());
            // The two arrows switch between the linear1 and linear2 rows: one hides the first row
            // and shows the second, the other shows the first again.
            activity.findViewById(R.id.arrow).performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.linear1).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linear2).getVisibility());
            activity.findViewById(R.id.arrow1).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linear1).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    /** A server answer without the apps list shows the parse error. */
    @Test
    public void badAppsListShowsParseError() throws Exception {
        // The real port is read back from the server's address and put in http.proxyPort, so the
        // activity's HTTP request goes through this local server.
        HttpServer server = AppsServer.start(0, new File("src/test/resources/badapps"));
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            MainActivity activity = launch();
            Launch.settle(2000);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json parsing error"));
            // no app loaded: its icon opens nothing
            shadowOf(activity).clearNextStartedActivities();
            assertNull(click(activity, R.id.adv1));
        } finally {
            server.stop(0);
        }
    }

    /** Offline, the apps' icons and titles are hidden. */
    @Test
    public void offlineHidesApps() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline at launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        // The icon and title are made INVISIBLE, not GONE, so they keep their place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adv1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tt11).getVisibility());
    }

    /** The native ad fills its panel. */
    @Test
    public void nativeAdIsShown() {
        MainActivity activity = launch();
        assertEquals("Placeholder ad", ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("An advertisement would show here.", ((TextView) activity.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Learn more", ((TextView) activity.findViewById(R.id.native_ad_call_to_action)).getText().toString());
    }

    /** The back key asks before leaving; "Yes (Ad)" opens more apps, "No,Exit" finishes. */
    @Test
    public void exitDialog() {
        MainActivity activity = launch();
        // The back key must not finish the activity; it only shows the exit dialog.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's work is run on the main looper before the started intent is read.
        ShadowLooper.idleMainLooper();
        // The positive button opens the same store search address as the more-apps button.
        assertEquals("market://search?q=pub:ExampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        // A back key-down event also raises the dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
