/*
 * Robolectric tests of the vehicle list screens (registered, running, closed, violations) and a
 * student list, with a sign-in run before each test. Each screen is built directly, then the test
 * waits for its list to show an expected number of rows. Filters are driven by calling the
 * screen's popup method; filter() then works on whatever dialog was shown last. rows() reads zero
 * while the list is hidden, so a no-results state and an empty adapter count alike. openFirstRow
 * taps the first row and builds the details screen from the next started intent.
 */
package com.dradaria.cgm_vtms.activity;

import static com.dradaria.cgm_vtms.Stand.next;
import static com.dradaria.cgm_vtms.Stand.offline;
import static com.dradaria.cgm_vtms.Stand.open;
import static com.dradaria.cgm_vtms.Stand.signIn;
import static com.dradaria.cgm_vtms.Stand.toast;
import static com.dradaria.cgm_vtms.Stand.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradaria.cgm_vtms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VehicleListsTest {

    @Before
    public void signInFirst() {
        // Every screen here loads data for a signed-in session, so each test starts signed in.
        signIn("9876543210", "Asha@1234");
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycler_view_vehicle_list);
    }

    static int rows(Activity screen) {
        RecyclerView list = list(screen);
        // Zero when there is no adapter or the list is not visible, for example when the
        // no-vehicle text stands in its place.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    static <T extends Activity> T screen(Class<T> type, int rows) {
        T screen = Robolectric.setupActivity(type);
        // Waits for exactly the given count, so callers start from loaded data and not from an
        // empty adapter.
        until(() -> rows(screen) == rows);
        return screen;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Goes through the decor view so one lookup serves both screens and row views.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Clicks the first row, as a user taps it, and opens the screen it starts. */
    static <T extends Activity> T openFirstRow(Activity screen, Class<T> details) {
        // Idling lets the RecyclerView lay out its rows; getChildAt(0) is null before that.
        ShadowLooper.idleMainLooper();
        list(screen).getChildAt(0).findViewById(R.id.lnitemclick).performClick();
        return open(next(screen), details);
    }

    /** Types into the popup's field, picks the first suggestion and submits. */
    static void filter(int input, String typed) {
        Dialog popup = ShadowDialog.getLatestDialog();
        AutoCompleteTextView field = popup.findViewById(input);
        popup.findViewById(R.id.btn_submit).performClick();
        // An empty field must be refused with a toast carrying some text.
        assertEquals(false, ShadowToast.getTextOfLatestToast().isEmpty());
        field.setText(typed);
        until(() -> field.getAdapter() != null);
        // Reset so the next check sees only the toast from submitting typed text that has no
        // chosen suggestion.
        ShadowToast.reset();
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals(false, ShadowToast.getTextOfLatestToast().isEmpty());
        // Position 0 selects the first suggestion; the parent and view are null, so the listener
        // may use only the position.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        popup.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void registeredVehiclesFilterByDistrictAndNumber() {
        RegisteredVehicleActivity screen = screen(RegisteredVehicleActivity.class, 5);
        screen.showDistrictPopup();
        // "ahm" narrows five registered vehicles to two.
        filter(R.id.autoDistrictName, "ahm");
        until(() -> rows(screen) == 2);
        // a new popup does not take the district picked before for the typed text
        screen.showDistrictPopup();
        filter(R.id.autoDistrictName, "sur");
        until(() -> rows(screen) == 1);
        screen.showVehicleNoPopup();
        // The vehicle filter leaves one row, which is then opened.
        filter(R.id.autoVehicleNo, "GJ18");
        until(() -> rows(screen) == 1);

        VehicleDetails details = openFirstRow(screen, VehicleDetails.class);
        assertEquals("GJ18EF9012", text(details, R.id.txtVehicleNo));
        assertEquals("Narmada Carriers", text(details, R.id.txtVehicleowner));
        assertEquals("Gandhinagar", text(details, R.id.txtDistrict));
        // Registered vehicle details hide the location button.
        assertEquals(View.GONE, details.findViewById(R.id.img_location).getVisibility());
    }

    @Test
    public void runningVehiclesOpenTheirLiveLocation() {
        RunningVehicleActivity screen = screen(RunningVehicleActivity.class, 2);
        screen.showDistrictPopup();
        filter(R.id.autoDistrictName, "ahm");
        // Running vehicles start at two; the "ahm" district holds one of them.
        until(() -> rows(screen) == 1);
        screen.showDistrictPopup();
        filter(R.id.autoDistrictName, "Gandhi");
        until(() -> rows(screen) == 1);
        RunningVehicleDetails details = openFirstRow(screen, RunningVehicleDetails.class);
        assertEquals("GJ18EF9012", text(details, R.id.txtVehicleNo));
        // The location button starts the live location screen and passes the vehicle number in the
        // VehicleNo extra.
        details.findViewById(R.id.img_location).performClick();
        Intent live = next(details);
        assertEquals(LiveLocationVehicleActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("GJ18EF9012", live.getStringExtra("VehicleNo"));
    }

    @Test
    public void closedVehiclesShowTheirDetails() {
        CloseVehicleActivity screen = screen(CloseVehicleActivity.class, 1);
        screen.showVehicleNoDialog();
        filter(R.id.autoVehicleNo, "GJ01");
        // No closed trip matches GJ01, so the no-vehicle text shows and rows() reads zero.
        until(() -> screen.findViewById(R.id.txtNoVehicleAvailable).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(screen));
        screen.showVehicleNoDialog();
        filter(R.id.autoVehicleNo, "GJ06");
        until(() -> rows(screen) == 1);
        ClosedVehicleDetails details = openFirstRow(screen, ClosedVehicleDetails.class);
        assertEquals("GJ06JK7890", text(details, R.id.txtVehicleNo));
        assertEquals("Sand", text(details, R.id.txtMineralname));
    }

    @Test
    public void aFailedFilterLeavesNoRowsOfTheOldListToTap() throws Exception {
        RegisteredVehicleActivity registered = screen(RegisteredVehicleActivity.class, 5);
        RunningVehicleActivity running = screen(RunningVehicleActivity.class, 2);
        CloseVehicleActivity closed = screen(CloseVehicleActivity.class, 1);
        ShadowLooper.idleMainLooper();
        // Each load is called inside offline with an empty first argument and a district, and each
        // is followed by a check against the screen's problemoccur message.
        offline(() -> {
            registered.loadVehicles("", "Surat");
            toast(registered.getString(R.string.problemoccur));
            running.fetchRunningTrips("", "Surat");
            toast(running.getString(R.string.problemoccur));
            closed.loadClosedTrips("", "Surat");
            toast(closed.getString(R.string.problemoccur));
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // getChildCount counts laid-out rows, so zero means no row of the earlier list is left to
        // tap, whatever the adapter holds.
        assertEquals(0, list(registered).getChildCount());
        assertEquals(0, list(running).getChildCount());
        assertEquals(0, list(closed).getChildCount());
    }

    @Test
    public void suggestionsThatNoLongerMatchAreCleared() {
        RegisteredVehicleActivity screen = screen(RegisteredVehicleActivity.class, 5);
        screen.showDistrictPopup();
        AutoCompleteTextView field = ShadowDialog.getLatestDialog().findViewById(R.id.autoDistrictName);
        field.setText("ahm");
        // "ahm" must give exactly one suggestion before the text is extended.
        until(() -> field.getAdapter() != null && field.getAdapter().getCount() == 1);
        field.setText("ahmx");
        // Adding "x" must leave the adapter empty, not still holding the earlier match.
        until(() -> field.getAdapter().getCount() == 0);
    }

    @Test
    public void tripViolationsAreListed() {
        TripViolationActivity screen = screen(TripViolationActivity.class, 2);
        // Idles so the rows are laid out before the first child is read.
        ShadowLooper.idleMainLooper();
        assertEquals("GJ01AB1234", text(list(screen).getChildAt(0), R.id.txtVehicleNo));
        // The no-vehicle text stays hidden while rows exist.
        assertEquals(View.GONE, screen.findViewById(R.id.txtNoVehicleAvailable).getVisibility());
    }

    @Test
    public void studentsNarrowByName() {
        TestActivity screen = Robolectric.setupActivity(TestActivity.class);
        RecyclerView students = screen.findViewById(R.id.recycler_view_student_list);
        // Ten students with no filter; typing "sample" and idling once narrows them to one.
        assertEquals(10, students.getAdapter().getItemCount());
        ((EditText) screen.findViewById(R.id.studentnameEdt)).setText("sample");
        ShadowLooper.idleMainLooper();
        assertEquals(1, students.getAdapter().getItemCount());
    }
}
