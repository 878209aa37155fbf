/*
 * Shows a dashboard of vehicle and trip counts fetched by one POST request, with a shimmer
 * placeholder while the request runs and cards that open detail screens. onCreateView binds the
 * views and wires the listeners, then calls selectTab with the current tab, which starts the first
 * count load, and only after that starts the location permission check. The "all" tab sends lat
 * and lng as "0", while the "nearby" tab sends whatever coordinates lastLocation holds at that
 * moment. fetchLocation fills lastLocation from the last known fix or from a single fresh update.
 * tripCountCallback writes the reply into the count texts and, like the error paths, calls
 * showContent to undo showLoading.
 */
package com.dradaria.cgm_vtms.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.activity.IndividualVehicleOwnerActivity;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.dashboard_inner_page.DashBoardInnerPageActivity;
import com.dradaria.cgm_vtms.network.ApiRequester;
import com.dradaria.cgm_vtms.network.ApiRequester.ResponseCallback;
import com.dradaria.cgm_vtms.util.DashboardCategory;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends Fragment {

    /**
     * Both this and context are set to getActivity() in onCreateView and stay null before it runs,
     * so the toasts in the callbacks that use context depend on the view having been created.
     */
    public Activity hostActivity;
    Context context;
    FusedLocationProviderClient locationClient;

    TextView registeredCountText,
            individualOwnerCountText,
            runningTripCountText,
            closedTripCountText,
            tripViolationCountText,
            breakDownCountText,
            offTripCountText;

    RelativeLayout registeredCard, individualOwnerCard, runningTripCard, closedTripCard, breakDownCard, offTripCard, atrPassCard;

    ShimmerFrameLayout shimmerLayout;
    LinearLayout mainLayout;

    /**
     * Written asynchronously by fetchLocation and null until a fix arrives. A new fix does not
     * trigger a reload: nearby counts use whatever value is stored when loadTripCounts next runs.
     * loadTripCounts reads it only when selectedTab is 1.
     */
    Location lastLocation = null;

    SwipeRefreshLayout refreshLayout;

    /**
     * Load guard, where 0 means idle. The constructor's handler sets it to 1 before loading, and
     * the success, error and exception paths set it back to 0. loadTripCounts itself never sets
     * it.
     */
    int requestState = 0;

    TextView allTab, nearByTab;
    // 0: all vehicles, 1: nearby vehicles
    int selectedTab = 0;

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult to recognise this
     * fragment's location request.
     */
    int locationPermissionRequestCode = 150;

    /**
     * Created with the fragment and cancelled in onPause. Under java.util.Timer rules, a cancelled
     * timer cannot schedule further tasks.
     */
    Timer refreshTimer = new Timer();

    /**
     * One callback is shared by every count request. On success, replies whose requestName is not
     * "GetCurrentTripsCount" are ignored. On error, the loading view is hidden for any name, but
     * the guard is reset and the toast shown only for that name.
     */
    ResponseCallback tripCountCallback = new ResponseCallback() {
        @Override
        public void onSuccess(String response, String requestName) {
            // The guard is reset before the name check, so any successful reply frees it.
            requestState = 0;
            if (TextUtils.equals(requestName, "GetCurrentTripsCount")) {
                // The placeholder is removed before parsing, so the screen leaves the loading
                // state even when the body is invalid, malformed or carries a non-"200" code.
                showContent();
                try {
                    if (ResponseValidator.isValidResponse(response.toString())) {
                        JSONObject responseModel = new JSONObject(response.toString());
                        // Responsecode is compared case-insensitively. Any code other than "200"
                        // leaves the previously shown counts in place with no message.
                        if (responseModel.getString("Responsecode").equalsIgnoreCase("200")) {
                            JSONArray countArray = responseModel.getJSONArray("CurrentTripsCount");
                            // Each count defaults to "0", so a key that is missing or null in
                            // every element shows 0. If the array has several elements, a later
                            // element overwrites an earlier one: OnTrips "5" then "7" shows 7.
                            String registeredCount = "0", individualOwnerCount = "0", onTripsCount = "0", noCommunicationCount = "0", atrPassCount = "0", breakDownCount = "0", offTripsCount = "0";
                            JSONObject object = null;
                            for (int index = 0; index < countArray.length(); index++) {
                                object = countArray.getJSONObject(index);

                                // Read but not shown
                                if (object.has("TransportersCount") && !object.isNull("TransportersCount")) {
                                    object.getString("TransportersCount");
                                }
                                if (object.has("IndividualVehicleOwnerCount") && !object.isNull("IndividualVehicleOwnerCount")) {
                                    individualOwnerCount = object.getString("IndividualVehicleOwnerCount");
                                }

                                if (object.has("OnTrips") && !object.isNull("OnTrips")) {
                                    onTripsCount = object.getString("OnTrips");
                                }

                                if (object.has("NoCommunication") && !object.isNull("NoCommunication")) {
                                    noCommunicationCount = object.getString("NoCommunication");
                                }

                                // Read but not shown
                                if (object.has("TripViolationCount") && !object.isNull("TripViolationCount")) {
                                    object.getString("TripViolationCount");
                                }

                                if (object.has("VehicleBreakDownCount") && !object.isNull("VehicleBreakDownCount")) {
                                    breakDownCount = object.getString("VehicleBreakDownCount");
                                }

                                if (object.has("TotalRegisteredVehicle") && !object.isNull("TotalRegisteredVehicle")) {
                                    registeredCount = object.getString("TotalRegisteredVehicle");
                                }

                                if (object.has("OffTrips") && !object.isNull("OffTrips")) {
                                    offTripsCount = object.getString("OffTrips");
                                }

                                if (object.has("AtrPassCount") && !object.isNull("AtrPassCount")) {
                                    atrPassCount = object.getString("AtrPassCount");
                                }

                            }

                            // The mapping is positional: closedTripCountText receives
                            // NoCommunication and tripViolationCountText receives AtrPassCount.
                            // Values are trimmed, so " 12 " displays as "12".
                            registeredCountText.setText(registeredCount.toString().trim());
                            individualOwnerCountText.setText(individualOwnerCount.toString().trim());
                            runningTripCountText.setText(onTripsCount.toString().trim());
                            closedTripCountText.setText(noCommunicationCount.toString().trim());
                            tripViolationCountText.setText(atrPassCount.toString().trim());
                            breakDownCountText.setText(breakDownCount.toString().trim());
                            offTripCountText.setText(offTripsCount.toString().trim());
                        }
                    } else {
                        // ResponseValidator rejected the body: the user gets a toast and the
                        // counts stay unchanged.
                        Toast.makeText(getActivity(), "Invalid server response try again later.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed. Because showContent already ran, the UI is not
                    // left stuck in loading.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(String response, String requestName) {
            // Every failure is logged and the loading view is hidden, whatever the request name.
            Log.e("HomePageFragment", "onFail: " + response + " >>" + requestName);
            showContent();
            if (TextUtils.equals(requestName, "GetCurrentTripsCount")) {
                requestState = 0;
                Toast.makeText(context, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Shows the shimmer, reads TOKENID from the "CGMVTMS" preferences (an empty string when
     * absent), and posts TokenId, lat and lng. The result arrives in tripCountCallback. selectTab
     * and pull-to-refresh call this without checking requestState.
     */
    private void loadTripCounts() {
        try {
            showLoading();
            String userId = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("USERID", "");
            String tokenId = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("TOKENID", "");

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("TokenId", tokenId);

            // For tab 0 both coordinates are "0". For tab 1 the doubles are appended to "", so a
            // latitude of 12.5 is sent as "12.5".
            if (selectedTab == 0) {
                params.put("lat", "0");

            } else {
                params.put("lat", lastLocation.getLatitude() + "");

            }

            if (selectedTab == 0) {
                params.put("lng", "0");
            } else {
                params.put("lng", lastLocation.getLongitude() + "");
            }

            new ApiRequester(getActivity()).sendRequest(params, "https://api.example/Mobile_API_Beta/API/Value/GetCurrentTripsCount", "GetCurrentTripsCount", Request.Method.POST, tripCountCallback);
        } catch (Exception e) {
            // Any exception while building or sending the request resets the guard, removes the
            // placeholder and shows a toast, so the screen does not stay in the loading state.
            requestState = 0;
            e.printStackTrace();
            showContent();
            Toast.makeText(context, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
        }

    }

    public HomePageFragment() {
        // This handler is never stored, so it never receives messages.
        new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Loads only when the guard is idle, and marks it busy first so a second message
                // cannot start another load.
                if (requestState == 0) {
                    requestState = 1;
                    loadTripCounts();
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * If both location permissions are held, fetches a location straight away. Otherwise it asks
     * for them, and onRequestPermissionsResult calls back into this method after a grant, which
     * then reaches fetchLocation.
     */
    private void checkLocationPermission() {

        if (hasLocationPermission()) {

            fetchLocation();

        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationPermissionRequestCode);
        }

    }

    @SuppressLint("MissingPermission")
    private void fetchLocation() {

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // With neither GPS nor network provider on, no fix can be obtained: the user is sent to
        // the location settings screen and lastLocation is left as it was. NEW_TASK lets the
        // settings screen start as its own task.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Toast.makeText(requireContext(), "Must enable Location Service from Your Mobile In order to use this App !", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {

            locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // A failed task and a missing cached fix are both treated as null, and either
                    // result overwrites any earlier lastLocation.
                    Location location = task.isSuccessful() ? task.getResult() : null;
                    Log.e("HomePageFragment", "onLocationResult1: " + location);
                    lastLocation = location;
                    if (location == null) {
                        // One-shot request: setNumUpdates(1) ends updates after the first fix. The
                        // interval is 10000 ms and the fastest interval 1000 ms. Looper.myLooper()
                        // is the looper of the thread running onComplete, which for Task listeners
                        // added without an executor is the main thread.
                        LocationRequest mLocationRequest = new LocationRequest();
                        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        mLocationRequest.setInterval(10000);
                        mLocationRequest.setFastestInterval(1000);
                        mLocationRequest.setNumUpdates(1);

                        LocationCallback mLocationCallback = new LocationCallback() {
                            @Override
                            public void onLocationResult(@NonNull LocationResult locationResult) {
                                Location location = locationResult.getLastLocation();

                                // Replaces lastLocation with the fresh fix; counts already shown
                                // are not reloaded.
                                lastLocation = location;
                                Log.e("HomePageFragment", "onLocationResult: " + location);
                            }
                        };
                        locationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                    }
                }
            });
        }

    }

    private boolean hasLocationPermission() {

        // True only when both coarse and fine location are granted; either one alone counts as not
        // permitted.
        return (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reverses showLoading and also clears the pull-to-refresh spinner, so the refresh and tab
     * controls work again.
     */
    void showContent() {
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        allTab.setEnabled(true);
        nearByTab.setEnabled(true);
    }

    /**
     * Disabling the tabs and pull-to-refresh while loading stops a tab switch or refresh from
     * starting a second request until showContent runs.
     */
    void showLoading() {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        allTab.setEnabled(false);
        nearByTab.setEnabled(false);
    }

    /**
     * Inflates and binds the screen. If any step throws, it prints the error, shows a centred
     * toast and finishes the host activity, while still returning the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate
                (
                        R.layout.activity_homepage_fragment, container, false
                );
        try {
            context = getActivity();
            hostActivity = getActivity();

            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            registeredCountText = rootView.findViewById(R.id.txtRegistedVehicleCount);
            refreshLayout = rootView.findViewById(R.id.swipeToRefresh);


            individualOwnerCountText = rootView.findViewById(R.id.txtIndividualVehicleOwnerCount);
            runningTripCountText = rootView.findViewById(R.id.txtRunningTripCount);
            closedTripCountText = rootView.findViewById(R.id.txtClosedTripsCount);
            tripViolationCountText = rootView.findViewById(R.id.txtTripViolationCount);
            atrPassCard = rootView.findViewById(R.id.rlAtrPassCount);
            breakDownCountText = rootView.findViewById(R.id.txtCVehicleBreakDownCount);
            offTripCountText = rootView.findViewById(R.id.txtOffTripsCount);
            registeredCard = rootView.findViewById(R.id.rlRegistedVehicleCount);
            individualOwnerCard = rootView.findViewById(R.id.rlIndividualVehicleOwnerCount);
            runningTripCard = rootView.findViewById(R.id.rlRunningTripCount);
            closedTripCard = rootView.findViewById(R.id.rlClosedTripsCount);
            offTripCard = rootView.findViewById(R.id.rlOffTripsCount);
            atrPassCard = rootView.findViewById(R.id.rlAtrPassCount);
            breakDownCard = rootView.findViewById(R.id.rlVehicleBreakDownCount);
            shimmerLayout = rootView.findViewById(R.id.shimmerLayout);
            mainLayout = rootView.findViewById(R.id.linMain);
            allTab = rootView.findViewById(R.id.tvAll);
            nearByTab = rootView.findViewById(R.id.tvNearBy);

            // Pull-to-refresh stays off until the first showContent. showLoading, reached through
            // selectTab below, keeps it off during the first load.
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(false);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloads for whichever tab is currently selected.
                    loadTripCounts();
                }
            });

            registeredCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each card passes its DashboardCategory code; openDashboardPage adds the
                    // current tab.
                    openDashboardPage(DashboardCategory.TotalVehicle.getCode());
                }
            });

            individualOwnerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a separate screen with no extras, unlike the other cards.
                    Intent intent = new Intent(getActivity(), IndividualVehicleOwnerActivity.class);
                    startActivity(intent);
                }
            });

            runningTripCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openDashboardPage(DashboardCategory.OnTrip.getCode());
                }
            });

            closedTripCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDashboardPage(DashboardCategory.NoCommunication.getCode());
                }
            });

            offTripCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDashboardPage(DashboardCategory.OffTrip.getCode());
                }
            });

            atrPassCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDashboardPage(DashboardCategory.ATR.getCode());
                }
            });

            // Applies the tab styling for the stored value (0 on a fresh fragment) and issues the
            // first count load. On tab 0 no location is needed, so this can run before the
            // permission check below.
            selectTab(selectedTab);
            allTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the tab that is already selected returns early, so it does not
                    // reload.
                    if (selectedTab == 0) {
                        return;
                    }
                    selectTab(0);
                }
            });

            nearByTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedTab == 1) {
                        return;
                    }
                    selectTab(1);
                }
            });


            // Started after the first load. It only fills lastLocation, which a later switch to
            // the nearby tab uses.
            checkLocationPermission();


        } catch (Exception e) {
            e.printStackTrace();
            Toast toast;
            toast = Toast.makeText(getActivity(), "There was some problem to start application!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            getActivity().finish();
        }
        return rootView;

    }

    /**
     * The inner page receives both the category code and the tab, so it can tell "all" from
     * "nearby".
     */
    private void openDashboardPage(int type) {
        Intent activityIntent = new Intent(getActivity(), DashBoardInnerPageActivity.class);
        activityIntent.putExtra(DashBoardInnerPageActivity.REQ_TYPE_KEY, type);
        activityIntent.putExtra(DashBoardInnerPageActivity.CURRENT_TAB_KEY, selectedTab);
        startActivity(activityIntent);
    }

    /**
     * The parameter shadows the field, so the assignment needs this. The chosen tab gets
     * gradient_dashboard and the other gets tab_background, then counts are always reloaded for
     * the new tab.
     */
    private void selectTab(int selectedTab) {

        this.selectedTab = selectedTab;
        if (this.selectedTab == 0) {
            allTab.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_dashboard));
            nearByTab.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_background));
        } else {
            allTab.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_background));
            nearByTab.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_dashboard));
        }
        loadTripCounts();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the timer before the fragment leaves the foreground.
        refreshTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationPermissionRequestCode) {
            if (grantResults.length > 0) {
                int locationGranted = grantResults[0];
                locationGranted += grantResults[1];

                if (locationGranted == 0) {
                    checkLocationPermission();
                } else {
                    Toast.makeText(getActivity(), "This App Must Need Location Permission In order to Operate Please Give permission", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "This App Must Need Location Permission In order to Operate Please Give permission", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(), "This App Must Need Location Permission In order to Operate Please Give permission", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
