package com.fenvetia.android.instacollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** M1: the application configures itself and the main screen shows its buttons. */
    @Test
    public void startShowsMainScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Field hashed = ApplicationController.class.getDeclaredField("hashedAndroidId");
        hashed.setAccessible(true);
        assertEquals(new ApplicationController().toMd5Hex("0123456789abcdef").toUpperCase(), hashed.get(null));
        for (int id : new int[] { R.id.collage, R.id.blur, R.id.album, R.id.moreapps, R.id.rateus, R.id.adv5, R.id.adv6, R.id.adv7, R.id.adv8 }) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertFalse(activity.getSupportActionBar().isShowing());
        assertNotNull(activity.findViewById(R.id.native_ad_title));
    }
}
