/*
 * Robolectric tests of the dashboard fragment in HomeSlider and of the screens its tiles open.
 * deviceInAhmedabad grants location permission and sets a GPS fix so the near-by counts can load;
 * the test that skips it checks the refusal and no-location paths instead. Counts are read as text
 * from the fragment's view once a wait sees them. The swipe refresh is triggered by calling
 * SwipeRefreshLayout's private listener through reflection. A category list is searched and a row
 * opened into vehicle details, whose location button opens a map centred on the vehicle's marker.
 */
package com.dradaria.cgm_vtms.fragments;

import static com.dradaria.cgm_vtms.Stand.next;
import static com.dradaria.cgm_vtms.Stand.open;
import static com.dradaria.cgm_vtms.Stand.signIn;
import static com.dradaria.cgm_vtms.Stand.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.ViewIds;
import com.dradaria.cgm_vtms.activity.HomeSlider;
import com.dradaria.cgm_vtms.activity.HomeTest;
import com.dradaria.cgm_vtms.activity.IndividualVehicleOwnerActivity;
import com.dradaria.cgm_vtms.activity.LiveLocationVehicleActivity;
import com.dradaria.cgm_vtms.dashboard_inner_page.DashBoardInnerPageActivity;
import com.dradaria.cgm_vtms.dashboard_inner_page.VehicleDetailActivity;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static HomePageFragment dashboard(HomeSlider home) {
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        // Idles so the fragment transaction commits before the fragment is looked up in
        // containerLayout.
        ShadowLooper.idleMainLooper();
        return (HomePageFragment) home.getSupportFragmentManager().findFragmentById(R.id.containerLayout);
    }

    /** The device: location allowed, GPS on, last fix in Ahmedabad. */
    public static void deviceInAhmedabad() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.0300);
        here.setLongitude(72.5800);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void countsForAllAndNearBy() throws Exception {
        deviceInAhmedabad();
        signIn("9876543210", "Asha@1234");
        View screen = dashboard(HomeTest.home()).getView();
        // The other counts are checked only after the registered count has loaded as 5.
        until(() -> text(screen, R.id.txtRegistedVehicleCount).equals("5"));
        assertEquals("2", text(screen, R.id.txtRunningTripCount));
        assertEquals("2", text(screen, R.id.txtOffTripsCount));
        assertEquals("1", text(screen, R.id.txtClosedTripsCount));
        assertEquals("3", text(screen, R.id.txtTripViolationCount));
        assertEquals("1", text(screen, R.id.txtCVehicleBreakDownCount));
        assertEquals("3", text(screen, R.id.txtIndividualVehicleOwnerCount));
        assertEquals(View.GONE, screen.findViewById(R.id.shimmerLayout).getVisibility());

        screen.findViewById(R.id.tvNearBy).performClick();
        // Near-by narrows registered vehicles from 5 to 2 and running trips from 2 to 1.
        until(() -> text(screen, R.id.txtRegistedVehicleCount).equals("2"));
        assertEquals("1", text(screen, R.id.txtRunningTripCount));

        // a swipe reloads: the shimmer shows until the counts are back, then the spinner stops
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeToRefresh);
        // mListener is the private field that holds the listener set by setOnRefreshListener;
        // calling it does what a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Sets the spinner on first, as a swipe would, so the final check shows that the code
        // turned it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shimmerLayout).getVisibility());
        until(() -> screen.findViewById(R.id.shimmerLayout).getVisibility() == View.GONE);
        // The count stays at the near-by value 2, so a refresh keeps the near-by tab.
        assertEquals("2", text(screen, R.id.txtRegistedVehicleCount));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void withoutLocationPermissionTheRefusalShows() {
        signIn("9876543210", "Asha@1234");
        HomeSlider home = HomeTest.home();
        HomePageFragment dashboard = dashboard(home);
        // Checks that the dashboard asked for location permission, with the coarse permission
        // second.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        // -1 is PackageManager.PERMISSION_DENIED, so both permissions are refused.
        dashboard.onRequestPermissionsResult(150, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, -1});
        assertEquals("This App Must Need Location Permission In order to Operate Please Give permission", ShadowToast.getTextOfLatestToast());

        // with no location the near-by tab says so and leaves the counts usable
        View screen = dashboard.getView();
        until(() -> screen.findViewById(R.id.shimmerLayout).getVisibility() == View.GONE);
        screen.findViewById(R.id.tvNearBy).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.shimmerLayout).getVisibility());
        assertEquals(true, screen.findViewById(R.id.tvAll).isEnabled());
        // With no fix, near-by keeps the shimmer hidden and the All tab enabled, and shows the
        // problem toast.
        assertEquals("Temporary some technical problem please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryListIsSearchedAndOpensAVehicleAndItsLocation() {
        deviceInAhmedabad();
        signIn("9876543210", "Asha@1234");
        HomeSlider home = HomeTest.home();
        View screen = dashboard(home).getView();
        until(() -> text(screen, R.id.txtRunningTripCount).equals("2"));
        screen.findViewById(R.id.rlRunningTripCount).performClick();
        DashBoardInnerPageActivity category = open(next(home), DashBoardInnerPageActivity.class);
        View page = category.getWindow().getDecorView();
        // One activity serves every category; its title shows which tile opened it.
        assertEquals(category.getString(R.string.runningtrips), text(page, ViewIds.txt_toolbar_title));
        RecyclerView list = category.findViewById(ViewIds.recycler_view_vehicle_list);
        until(() -> list.getAdapter().getItemCount() == 2);

        EditText search = category.findViewById(ViewIds.editSearch);
        // Lowercase "gj18" matches one of the two running vehicles.
        search.setText("gj18");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("zzz");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A search with no match shows the no-vehicle text.
        assertEquals(View.VISIBLE, category.findViewById(ViewIds.txtNoVehicleAvailable).getVisibility());
        category.findViewById(ViewIds.imgClear).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, list.getAdapter().getItemCount());

        // Here the whole row takes the click, not an lnitemclick area.
        list.getChildAt(0).performClick();
        VehicleDetailActivity detail = open(next(category), VehicleDetailActivity.class);
        View fields = detail.getWindow().getDecorView();
        assertEquals("GJ01AB1234", text(fields, ViewIds.txtVehicleNo));
        assertEquals("Shree Logistics", text(fields, ViewIds.txtTransportername));
        assertEquals("Ramesh Shah", text(fields, ViewIds.txtVehicleOwnerName));
        fields.findViewById(ViewIds.img_location).performClick();
        LiveLocationVehicleActivity live = open(next(detail), LiveLocationVehicleActivity.class);
        List<Marker>[] markers = new List[1];
        double[] centre = new double[1];
        ((SupportMapFragment) live.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> {
            markers[0] = map.getMarkers();
            centre[0] = map.getCameraPosition().target.latitude;
        });
        assertEquals("GJ01AB1234", markers[0].get(0).getTitle());
        // A delta of 0 requires the camera latitude to equal the first marker's exactly.
        assertEquals(markers[0].get(0).getPosition().latitude, centre[0], 0);
    }

    @Test
    public void individualOwnersAreListed() {
        signIn("9876543210", "Asha@1234");
        HomeSlider home = HomeTest.home();
        View screen = dashboard(home).getView();
        screen.findViewById(R.id.rlIndividualVehicleOwnerCount).performClick();
        Intent intent = next(home);
        assertEquals(IndividualVehicleOwnerActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built with the very intent the tile started, so its extras reach it.
        IndividualVehicleOwnerActivity owners = Robolectric.buildActivity(IndividualVehicleOwnerActivity.class, intent).setup().get();
        RecyclerView list = owners.findViewById(R.id.recycler_view_vehicle_list);
        until(() -> list.getAdapter().getItemCount() == 3);
        ShadowLooper.idleMainLooper();
        // Idles so rows are laid out before the first child is read.
        assertEquals("Ramesh Shah", text(list.getChildAt(0), R.id.txtOwnerName));
    }
}
