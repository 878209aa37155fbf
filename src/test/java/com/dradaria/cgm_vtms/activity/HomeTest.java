/*
 * Checks the HomeSlider screen after a real sign-in. The drawer header and profile show the stored
 * user, each drawer item puts its fragment into containerLayout and sets the toolbar, help desk
 * starts a dial intent, and a changed password decides the next login. home and choose are shared
 * with other tests. choose goes through the NavigationView menu so the activity's own item handler
 * runs, and settle draws frames so drawer slides finish before their state is read.
 */
package com.dradaria.cgm_vtms.activity;

import static com.dradaria.cgm_vtms.Stand.click;
import static com.dradaria.cgm_vtms.Stand.newAccount;
import static com.dradaria.cgm_vtms.Stand.next;
import static com.dradaria.cgm_vtms.Stand.putPref;
import static com.dradaria.cgm_vtms.Stand.signIn;
import static com.dradaria.cgm_vtms.Stand.type;
import static com.dradaria.cgm_vtms.Stand.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dradaria.cgm_vtms.MapHomeFragment;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.fragments.ChangePasswordFragment;
import com.dradaria.cgm_vtms.fragments.HelpDeskFragment;
import com.dradaria.cgm_vtms.fragments.HomePageFragment;
import com.dradaria.cgm_vtms.fragments.ProfileFragment;
import com.dradaria.cgm_vtms.fragments.TripsFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    public static HomeSlider home() {
        // setupActivity runs the activity through create, start, resume and visible, so the first
        // fragment is attached when this returns.
        return Robolectric.setupActivity(HomeSlider.class);
    }

    static Fragment choose(HomeSlider home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The handler's fragment transaction runs on the main looper. Without idling first, the
        // lookup below would still return the previous fragment.
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.containerLayout);
    }

    /** Draws frames until the drawer's slide has settled, as the screen would. */
    static void settle(HomeSlider home) {
        // Sixty frames of 16 ms come to just under a second of looper time, drawing the decor view
        // each frame. The window must be laid out, because createBitmap rejects a zero width or
        // height.
        View decor = home.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerShowsTheUserAndOpensEachScreen() {
        signIn("9876543210", "Asha@1234");
        HomeSlider home = home();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha", text(header, R.id.tvUserName));
        assertEquals("asha.patel@vtms.example", text(header, R.id.tvUserEmailID));
        // The map is the screen the activity opens on.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.containerLayout) instanceof MapHomeFragment);

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // img_back opens the drawer, but it is only reported open after settle lets the slide
        // finish.
        click(home, R.id.img_back);
        settle(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(choose(home, R.id.nav_dashboard) instanceof HomePageFragment);
        settle(home);
        // Choosing an item closes the drawer. isDrawerVisible, unlike isDrawerOpen, turns false
        // only once the drawer is fully off screen.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertEquals(home.getString(R.string.dashboard_title), text(home.getWindow().getDecorView(), R.id.txt_toolbar_title));
        // Of the screens checked here, img_setting is shown only on Trips.
        assertEquals(View.GONE, home.findViewById(R.id.img_setting).getVisibility());
        assertTrue(choose(home, R.id.nav_trips) instanceof TripsFragment);
        assertEquals(home.getString(R.string.trips), text(home.getWindow().getDecorView(), R.id.txt_toolbar_title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_setting).getVisibility());
        assertTrue(choose(home, R.id.nav_helpdesk) instanceof HelpDeskFragment);
        assertEquals(View.GONE, home.findViewById(R.id.img_setting).getVisibility());
        assertTrue(choose(home, R.id.nav_changepassword) instanceof ChangePasswordFragment);
        assertTrue(choose(home, R.id.nav_home) instanceof MapHomeFragment);
        // The language item starts an activity instead of swapping a fragment, so the result is
        // read from the next started intent.
        choose(home, R.id.nav_language);
        assertEquals(LanguageSelectionActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void profileShowsTheStoredUser() {
        signIn("9876543210", "Asha@1234");
        View profile = choose(home(), R.id.nav_profile).getView();
        assertEquals("Asha", text(profile, R.id.txtUsername));
        // The profile prefixes the stored mobile with M : and the email with E :.
        assertEquals("M : 9876543210", text(profile, R.id.txtMobileNo));
        assertEquals("E : asha.patel@vtms.example", text(profile, R.id.txtEmailID));
        assertEquals("Sector 10, Gandhinagar", text(profile, R.id.txtAddress));
    }

    @Test
    public void helpDeskShowsHowToReachIt() {
        signIn("9876543210", "Asha@1234");
        HomeSlider home = home();
        View helpDesk = choose(home, R.id.nav_helpdesk).getView();
        assertEquals(home.getString(R.string.helpdesk_phone), text(helpDesk, R.id.txtHelpDeskPhone));
        helpDesk.findViewById(R.id.txtHelpDeskPhone).performClick();
        // Tapping the phone text starts an intent whose data is a tel: URI of the same string.
        assertEquals("tel:" + home.getString(R.string.helpdesk_phone), next(home).getDataString());
    }

    @Test
    public void changePasswordKeepsOnlyTheNewOne() throws Exception {
        // A fresh account keeps the password change away from the login the other tests share.
        String mobile = newAccount("Start@123");
        signIn(mobile, "Start@123");
        HomeSlider home = home();
        View screen = choose(home, R.id.nav_changepassword).getView();
        // A wrong old password must be refused with its toast. Only the old-password field is then
        // retyped, and the new and confirm fields are reused.
        type(home, R.id.oldPasswordETxt, "Wrong@123");
        type(home, R.id.newPasswordETxt, "Next@1234");
        type(home, R.id.confirmPasswordETxt, "Next@1234");
        screen.findViewById(R.id.submitBtn).performClick();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.wrong_old_password), ShadowToast.getTextOfLatestToast());
        // The toast is reset between checks, because until waits for getLatestToast to be non-null
        // and would pass at once on the previous toast.
        ShadowToast.reset();
        type(home, R.id.oldPasswordETxt, "Start@123");
        screen.findViewById(R.id.submitBtn).performClick();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.passupdatesucess), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        putPref("USERID", "");
        LoginActivity old = LoginTest.login(mobile, "Start@123");
        until(() -> ShadowToast.getLatestToast() != null);
        // The old password now only raises a toast and leaves the login screen open; the new one
        // finishes it.
        assertFalse(old.isFinishing());
        LoginActivity login = LoginTest.login(mobile, "Next@1234");
        until(login::isFinishing);
    }
}
