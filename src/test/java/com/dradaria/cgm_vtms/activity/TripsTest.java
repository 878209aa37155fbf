/*
 * Robolectric tests of the trips screen opened from the home drawer. Each test signs in, opens
 * trips and waits for five rows, then works the filter popups, the search box or the running-trip
 * map. A filter is chosen by sending the same local broadcast the filter menu sends, and the popup
 * that appears is read back as the latest dialog. Each filter is checked twice: by the row count
 * and by the matching field HomeSlider keeps. rows() reads zero while the swipe container is
 * hidden, so waiting for a count also waits for loading to finish.
 */
package com.dradaria.cgm_vtms.activity;

import static com.dradaria.cgm_vtms.Stand.next;
import static com.dradaria.cgm_vtms.Stand.open;
import static com.dradaria.cgm_vtms.Stand.signIn;
import static com.dradaria.cgm_vtms.Stand.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.fragments.TripsFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    /**
     * Signs in with the shared test account, opens trips from the drawer and waits for five rows,
     * the unfiltered count that every later filter step returns to.
     */
    static HomeSlider trips() {
        signIn("9876543210", "Asha@1234");
        HomeSlider home = HomeTest.home();
        HomeTest.choose(home, R.id.nav_trips);
        until(() -> rows(home) == 5);
        return home;
    }

    static int rows(HomeSlider home) {
        RecyclerView list = home.findViewById(R.id.recycler_view_trips);
        // Counts zero when there is no adapter yet or the swipe container is not visible, so a
        // stale adapter behind a hidden list cannot satisfy a wait for a given count.
        return list.getAdapter() == null || home.findViewById(R.id.swipe_container).getVisibility() != View.VISIBLE
                ? 0 : list.getAdapter().getItemCount();
    }

    /** Chooses an item of Home's filter menu, which tells the trips screen by the local broadcast. */
    static Dialog menu(HomeSlider home, String item) {
        Intent intent = new Intent("com.technosavy.showmedistance.LOCATION_ACTION");
        // The item string names the filter, for example TripStatus, VehicleNo, DateSelection or
        // ClearSelection.
        intent.putExtra("com.technosavy.showmedistance.LOCATION_DATA", item);
        LocalBroadcastManager.getInstance(home).sendBroadcast(intent);
        // LocalBroadcastManager delivers on the main looper, so the looper must run before the
        // latest dialog is read; without this, the previous dialog would come back.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Asserts that submitting the popup as it stands raises a toast. The toast is reset first so
     * one left over from an earlier step cannot pass the check.
     */
    static void refused(Dialog popup) {
        ShadowToast.reset();
        popup.findViewById(R.id.btn_submit).performClick();
        assertNotEquals(null, ShadowToast.getLatestToast());
    }

    /**
     * Types text, waits for suggestions, checks that typed text alone is still refused, then picks
     * the first suggestion and submits.
     */
    static void choose(Dialog popup, int input, String typed) {
        AutoCompleteTextView field = popup.findViewById(input);
        field.setText(typed);
        until(() -> {
            // Idles one second per attempt so posted work, such as loading the suggestion adapter,
            // can run between checks.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return field.getAdapter() != null;
        });
        refused(popup);
        // Position 0 is the first suggestion; the parent and view are passed as null, so the
        // listener may use only the position.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        popup.findViewById(R.id.btn_submit).performClick();
    }

    /** Picks 2026-12-10 in the date filter, which has two trips. */
    static void chooseDate(HomeSlider home) {
        DatePickerDialog date = (DatePickerDialog) menu(home, "DateSelection");
        // DatePicker months are zero-based, so 11 picks the twelfth month.
        date.updateDate(2026, 11, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> rows(home) == 2);
    }

    @Test
    public void eachFilterReloadsTheTripsAndHomeKeepsIt() {
        HomeSlider home = trips();
        // img_setting is expected to show while the trips screen is open.
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_setting).getVisibility());

        Dialog status = menu(home, "TripStatus");
        refused(status);
        ((CheckBox) status.findViewById(R.id.checkBox_Running)).setChecked(true);
        status.findViewById(R.id.btn_submit).performClick();
        // Ticking Running alone narrows five trips to two, and Home stores status code "1" for it.
        until(() -> rows(home) == 2);
        assertEquals("1", home.tripStatus);

        Dialog transporter = menu(home, "TransporterName");
        refused(transporter);
        choose(transporter, R.id.autoTransporterName, "Shree");
        until(() -> rows(home) == 1);
        // Home keeps the full chosen suggestion, not the typed prefix.
        assertEquals("Shree Logistics", home.transporterName);

        // Clears first so the vehicle filter starts from all five trips, not the single
        // transporter match.
        menu(home, "ClearSelection");
        until(() -> rows(home) == 5);
        Dialog vehicle = menu(home, "VehicleNo");
        refused(vehicle);
        // Lowercase "gj18" still finds the uppercase number, and Home stores the suggestion as
        // chosen.
        choose(vehicle, R.id.autoVehicleNo, "gj18");
        until(() -> rows(home) == 1);
        assertEquals("GJ18EF9012", home.vehicleNo);

        menu(home, "ClearSelection");
        until(() -> rows(home) == 5);
        chooseDate(home);
        assertEquals("2026-12-10", home.date);
    }

    @Test
    public void theSearchBoxFiltersByVehicleNumber() {
        HomeSlider home = trips();
        ((EditText) home.findViewById(R.id.editSearch)).setText("GJ18");
        // The search is applied through posted work, so the looper is idled before rows are
        // counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, rows(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgClear).getVisibility());
        home.findViewById(R.id.imgClear).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(5, rows(home));

        // after a filter the search looks only at the filtered trips
        chooseDate(home);
        ((EditText) home.findViewById(R.id.editSearch)).setText("GJ01");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only one of the two trips on the chosen date matches GJ01.
        assertEquals(1, rows(home));
        home.findViewById(R.id.imgClear).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clearing the search goes back to the two date-filtered trips, not to all five.
        assertEquals(2, rows(home));
    }

    static List<Marker> markers(RunningTripActivity trip) {
        List<Marker>[] markers = new List[1];
        ((SupportMapFragment) trip.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> markers[0] = map.getMarkers());
        return markers[0];
    }

    @Test
    public void aRunningTripShowsOnTheMapAndFollowsTheVehicle() {
        HomeSlider home = trips();
        RecyclerView list = home.findViewById(R.id.recycler_view_trips);
        ShadowLooper.idleMainLooper();
        // The click goes to the row's lnitemclick area; next(home) then gives the intent that row
        // started.
        list.getChildAt(0).findViewById(R.id.lnitemclick).performClick();
        RunningTripActivity trip = open(next(home), RunningTripActivity.class);
        assertEquals("GJ01AB1234", ((TextView) trip.findViewById(R.id.txtVehicleNo)).getText().toString());
        assertEquals("RUNNING", ((TextView) trip.findViewById(R.id.txtTripStatus)).getText().toString());
        // Two idle seconds let the map and the first position load before markers are counted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(1, markers(trip).size());
        LatLng shown = markers(trip).get(0).getPosition();
        // Passes once the single marker leaves its first position, showing that later position
        // updates reach the map.
        until(() -> !markers(trip).get(0).getPosition().equals(shown));
    }

    @Test
    public void aTripWithoutAPositionOpensWithoutAMarker() {
        // Started without the intent a list row would send, so there is no trip position to place.
        RunningTripActivity trip = Robolectric.setupActivity(RunningTripActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, markers(trip).size());
    }
}
