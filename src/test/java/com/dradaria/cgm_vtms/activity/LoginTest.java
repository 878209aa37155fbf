package com.dradaria.cgm_vtms.activity;

import static com.dradaria.cgm_vtms.Stand.click;
import static com.dradaria.cgm_vtms.Stand.next;
import static com.dradaria.cgm_vtms.Stand.type;
import static com.dradaria.cgm_vtms.Stand.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dradaria.cgm_vtms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.input_username, user);
        type(login, R.id.input_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void rightPasswordOpensHome() {
        LoginActivity login = login("9876543210", "Asha@1234");
        until(() -> login.isFinishing());
        Intent home = next(login);
        assertEquals(HomeSlider.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = login("asha.patel@vtms.example", "wrong");
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.invalogcre), ShadowToast.getTextOfLatestToast());
        assertEquals(1, login.loginAttempts);
    }
}
