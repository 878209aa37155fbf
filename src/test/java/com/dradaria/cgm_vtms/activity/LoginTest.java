package com.dradaria.cgm_vtms.activity;

import static com.dradaria.cgm_vtms.Stand.click;
import static com.dradaria.cgm_vtms.Stand.next;
import static com.dradaria.cgm_vtms.Stand.pref;
import static com.dradaria.cgm_vtms.Stand.putPref;
import static com.dradaria.cgm_vtms.Stand.signIn;
import static com.dradaria.cgm_vtms.Stand.type;
import static com.dradaria.cgm_vtms.Stand.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradaria.cgm_vtms.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Opens a fresh login screen, fills both fields and presses login. Callers wait for the result
     * themselves.
     */
    static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.input_username, user);
        type(login, R.id.input_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /**
     * Presses login again with the fields as already typed. It then waits until the counter
     * reaches attempt, so each failure is counted before the next click.
     */
    static void failLogin(LoginActivity login, int attempt) {
        click(login, R.id.btn_login);
        until(() -> login.loginAttempts == attempt);
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensHome() {
        LoginActivity login = login("9876543210", "Asha@1234");
        // The screen finishes once the sign-in is done. Only then are the next intent and the
        // stored user checked.
        until(login::isFinishing);
        assertEquals(HomeSlider.class.getName(), next(login).getComponent().getClassName());
        assertEquals("Asha", pref("USER_FIRSTNAME"));
        assertTrue(!pref("TOKENID").isEmpty());
    }

    @Test
    public void emptyFieldsAskForCredentials() {
        // An empty user with an empty password, and a filled user with an empty password, are both
        // refused before any request. The attempt counter therefore stays at zero.
        for (String user : new String[]{"", "9876543210"}) {
            LoginActivity login = login(user, "");
            TextView snackbar = login.findViewById(com.google.android.material.R.id.snackbar_text);
            assertEquals(login.getString(R.string.plsenvalidcre), snackbar.getText().toString());
            assertEquals(0, login.loginAttempts);
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndCounted() {
        // A wrong password is reported by a toast and counts as exactly one attempt.
        LoginActivity login = login("asha.patel@vtms.example", "wrong");
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.invalogcre), ShadowToast.getTextOfLatestToast());
        assertEquals(1, login.loginAttempts);
    }

    @Test
    public void failuresLockTheButtonWithACountdownThatSurvivesARestart() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.input_username, "9876543210");
        type(login, R.id.input_password, "wrong");
        // Three counted failures come first. The fourth click below then finds the button locked.
        for (int attempt = 1; attempt <= 3; attempt++) {
            failLogin(login, attempt);
        }
        click(login, R.id.btn_login);
        assertEquals(View.GONE, login.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lnTimer).getVisibility());
        // The lock starts at three minutes, which is 180 seconds.
        assertEquals("3 " + login.getString(R.string.minremain), login.timerText.getText().toString());
        // After 130 of the 180 seconds, 50 seconds remain. The text switches from minutes to
        // seconds.
        ShadowLooper.idleMainLooper(130, TimeUnit.SECONDS);
        assertTrue(login.timerText.getText().toString().endsWith(login.getString(R.string.secremain)));

        // The first screen is paused before a new one opens. The new screen must still find the
        // lock, so the lock outlives the activity.
        controller.pause();
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.btn_login).getVisibility());
        // 130 + 60 = 190 seconds, which is past the 180-second lock, so the button shows again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void storedUserGoesStraightHome() {
        // With a user already stored, the login screen goes on to home without asking.
        signIn("9876543210", "Asha@1234");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(HomeSlider.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void signOutLogsOutAndShowsLogin() {
        signIn("9876543210", "Asha@1234");
        HomeSlider home = Robolectric.setupActivity(HomeSlider.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_signout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // USERID is not cleared at once, so the test waits for it before reading the next intent.
        until(() -> pref("USERID").isEmpty());
        Intent login = next(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK removes home from the back stack, so the back button cannot return to it
        // after sign-out.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void anEndedSessionReturnsToLogin() {
        signIn("9876543210", "Asha@1234");
        // Replacing the stored token makes the next request fail as an ended session. The screen
        // then clears the user and returns to login.
        putPref("TOKENID", "ended-token");
        TripViolationActivity screen = Robolectric.setupActivity(TripViolationActivity.class);
        until(() -> pref("USERID").isEmpty());
        assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}
