/*
 * Drives the home map after a real sign-in. Each map test logs in with Stand.signIn and opens
 * HomeSlider with HomeTest.home, then reaches the MapHomeFragment in containerLayout and its child
 * map through the static helpers. Markers follow the messages on HomeSliderViewModel's message
 * LiveData, so a test either waits on the map with Stand.until or posts a JSON message itself. The
 * last test checks LatLngInterpolator.LinearFixed alone, with no activity.
 */
package com.dradaria.cgm_vtms;

import static com.dradaria.cgm_vtms.Stand.signIn;
import static com.dradaria.cgm_vtms.Stand.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.dradaria.cgm_vtms.activity.HomeSlider;
import com.dradaria.cgm_vtms.activity.HomeTest;
import com.dradaria.cgm_vtms.fragments.DashboardTest;
import com.dradaria.cgm_vtms.map.HomeSliderViewModel;
import com.dradaria.cgm_vtms.map.LatLngInterpolator;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapHomeTest {

    /**
     * Casts whatever fragment sits in containerLayout, so call it only while the map screen is
     * shown; any other fragment there throws ClassCastException.
     */
    static MapHomeFragment mapScreen(HomeSlider home) {
        return (MapHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.containerLayout);
    }

    static GoogleMap map(HomeSlider home) {
        // The one-element array lets the callback write back. map[0] is read at once, so this
        // returns null unless getMapAsync calls back before it returns.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapScreen(home).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    static Marker marker(GoogleMap map, String vehicleNo) {
        // Matches on a title prefix because a title holds the vehicle number followed by more
        // text. Returns the first match, or null when no marker matches.
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().startsWith(vehicleNo)) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void vehiclesFromTheSocketAppearAndMove() {
        signIn("9876543210", "Asha@1234");
        HomeSlider home = HomeTest.home();
        // until idles the main looper between checks and fails the test after 30 seconds.
        until(() -> map(home).getMarkers().size() == 5);
        Marker running = marker(map(home), "GJ01AB1234");
        assertTrue(running.getTitle().contains("12/10/2026"));
        assertTrue(running.getSnippet().contains("ATR1001"));
        // The start position is kept so the wait below ends on any change of either coordinate,
        // since LatLng compares by value.
        LatLng before = running.getPosition();
        until(() -> {
            // Advances main-looper time by 100 ms on each poll, so timed work posted there, such
            // as the marker's move, can go on.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !running.getPosition().equals(before);
        });
        // The moving vehicle keeps its marker object, so the count stays at five.
        assertEquals(5, map(home).getMarkers().size());
    }

    @Test
    public void theMapTypeButtonSwitchesAndRefreshStartsAfresh() {
        signIn("9876543210", "Asha@1234");
        HomeSlider home = HomeTest.home();
        MapHomeFragment first = mapScreen(home);
        // btn_map_theam toggles: the first click gives satellite and the second gives normal
        // again, so the two asserts must stay in this order.
        first.getView().findViewById(ViewIds.btn_map_theam).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(home).getMapType());
        first.getView().findViewById(ViewIds.btn_map_theam).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(home).getMapType());

        // Refresh puts a new fragment in the container. The test waits for a different instance,
        // then for the five markers on its new map.
        first.getView().findViewById(ViewIds.btn_refresh).performClick();
        until(() -> mapScreen(home) != first);
        until(() -> map(home).getMarkers().size() == 5);
        assertNotSame(first, mapScreen(home));
    }

    @Test
    public void theDevicesOwnLocationIsSentToTheSocket() {
        DashboardTest.deviceInAhmedabad();
        signIn("9876543210", "Asha@1234");
        HomeSlider home = HomeTest.home();
        HomeSliderViewModel viewModel = new ViewModelProvider(home).get(HomeSliderViewModel.class);
        // the EchoAll server echoes what the app sent to all its clients, right after sign-in
        boolean[] echoed = new boolean[1];
        // observeForever needs no lifecycle owner. The flag is OR-ed, so one matching message
        // keeps it true even if later messages differ.
        viewModel.getMessage().observeForever(m -> echoed[0] |= m.contains("\"username\":\"Test-USER\",\"lattitude\":23.03"));
        until(() -> echoed[0]);
    }

    @Test
    public void aVehicleWithoutAReceivedTimeStillShows() {
        signIn("9876543210", "Asha@1234");
        HomeSlider home = HomeTest.home();
        HomeSliderViewModel viewModel = new ViewModelProvider(home).get(HomeSliderViewModel.class);
        // setValue delivers synchronously on the main thread, so the marker is there on the next
        // line with no wait. This vehicle has no received-time field.
        viewModel.getMessage().setValue("{\"VehicleData\":[{\"vehicle_id\":\"GJ09ZZ0001\",\"lattitude\":23.1,\"longitude\":72.6,\"status\":\"Ongoing\"}]}");
        // For a missing time the title is the vehicle number, two spaces, then N/A.
        assertEquals("GJ09ZZ0001  N/A", marker(map(home), "GJ09ZZ0001").getTitle());
    }

    @Test
    public void interpolationCrossesTheDatelineTheShortWay() {
        // From longitude 179 to -179 the short way is a 2-degree step across the dateline, so at
        // 0.5 the result is 180 or -180. Only its absolute value is checked. Latitude is the plain
        // midpoint of 0 and 10, which is 5.
        LatLng halfway = new LatLngInterpolator.LinearFixed().interpolate(0.5f, new LatLng(0, 179), new LatLng(10, -179));
        assertEquals(5, halfway.latitude, 1e-9);
        assertEquals(180, Math.abs(halfway.longitude), 1e-9);
    }
}
