/*
 * Picks Gujarati on LanguageSelectionActivity and follows the restart it triggers. The choice is
 * saved as LANG_TYPE 2 and SplashActivity is started next. After the splash's three-second wait,
 * the login screen built from its intent shows its button text in Gujarati. Each activity is
 * opened from the intent the previous one issued, so the chain runs as the app would run it.
 */
package com.dradaria.cgm_vtms.activity;

import static com.dradaria.cgm_vtms.Stand.click;
import static com.dradaria.cgm_vtms.Stand.next;
import static com.dradaria.cgm_vtms.Stand.open;
import static com.dradaria.cgm_vtms.Stand.pref;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradaria.cgm_vtms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void gujaratiIsKeptAndShownAfterTheRestart() {
        LanguageSelectionActivity language = Robolectric.setupActivity(LanguageSelectionActivity.class);
        ((RadioGroup) language.findViewById(R.id.radioGroup)).check(R.id.rbGujarati);
        click(language, R.id.submitBtn);
        assertEquals("2", pref("LANG_TYPE"));
        Intent restart = next(language);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        SplashActivity splash = open(restart, SplashActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        LoginActivity login = open(next(splash), LoginActivity.class);
        assertEquals("લોગિન", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
    }
}
