/*
 * Starts SplashActivity and checks its two outcomes. With LANG_TYPE at 2, it applies the gu locale
 * and starts LoginActivity once main-looper time passes three seconds. With the build tagged
 * test-keys, it starts nothing and shows an AlertDialog.
 */
package com.dradaria.cgm_vtms;

import static com.dradaria.cgm_vtms.Stand.next;
import static com.dradaria.cgm_vtms.Stand.putPref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.dradaria.cgm_vtms.activity.LoginActivity;
import com.dradaria.cgm_vtms.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAppliesTheLanguageAndOpensLogin() {
        putPref("LANG_TYPE", "2");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("gu", splash.getResources().getConfiguration().locale.getLanguage());
        // Nothing is started during onCreate. The hand-off to login waits on main-looper time.
        assertNull(next(splash));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void aRootedDeviceCannotUseTheApp() {
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(next(splash));
        // The cast is to the AndroidX AlertDialog; any other dialog type fails the test with
        // ClassCastException.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
    }
}
