/*
 * Checks that LoggerFactory's default logger formats its arguments and writes to Logcat under the
 * given tag. A null logger type, or a cleared consoleEnabled flag, writes nothing.
 */
package com.fenvetia.android.photoeditor.vignette.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerFactoryTest {

    /** The console logger writes to Logcat; disabled, or of another type, nothing is written. */
    @Test
    public void consoleOrNothing() {
        LoggerFactory.getLogger("Vignette").debug("strength %d", 40);
        assertEquals("strength 40", ShadowLog.getLogsForTag("Vignette").get(0).msg);
        LoggerFactory.getLogger("Quiet", null).info("not written");
        // The flag is static and shared by the other tests, so it is restored in finally.
        LoggerFactory.consoleEnabled = false;
        try {
            LoggerFactory.getLogger("Quiet").verbose("%s", "not written");
        } finally {
            LoggerFactory.consoleEnabled = true;
        }
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
    }
}
