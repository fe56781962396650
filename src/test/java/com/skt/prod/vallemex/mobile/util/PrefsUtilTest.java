package com.skt.prod.vallemex.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.skt.prod.vallemex.mobile.SktMobileApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The build's first test: Robolectric starts the manifest's application from the resource
 * package that aapt made, and the app's preferences keep a value and refuse an empty one.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsUtilTest {

    @Test
    public void appStartsAndPreferencesKeepValuesButRefuseEmptyOnes() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SktMobileApplication);

        assertTrue(PrefsUtil.add(app, "api-server", "http://127.0.0.1:1"));
        assertFalse(PrefsUtil.add(app, "api-server", ""));
        assertEquals("http://127.0.0.1:1", PrefsUtil.get(app, "api-server"));
        assertEquals("", PrefsUtil.get(app, "no-such-key"));
    }
}
