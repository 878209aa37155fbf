/*
 * Keeps one marker per vehicle on the map while the device's own location is sent back through
 * HomeSliderViewModel. Once the child map is ready, onMapReady observes the socket messages and
 * the connection state. Each message is parsed with Gson into markers keyed by vehicle id, so a
 * vehicle seen again has its marker updated and animated rather than duplicated. A disconnected
 * state reopens the socket with the stored token, and a connected state sends the last known
 * location.
 */
package com.dradaria.cgm_vtms;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dradaria.cgm_vtms.map.HomeSliderViewModel;
import com.dradaria.cgm_vtms.map.LatLngInterpolator;
import com.dradaria.cgm_vtms.map.MapType;
import com.dradaria.cgm_vtms.map.VehicleStatus;
import com.dradaria.cgm_vtms.model.VehicleData;
import com.dradaria.cgm_vtms.model.VehicleDataList;
import com.dradaria.cgm_vtms.model.VehicleInfoFormatterKt;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The live map of Home: one marker per vehicle that the EchoAll socket reports, coloured by its status and moved
 * to each new position; the map type button switches normal/satellite and refresh starts afresh.
 */
public class MapHomeFragment extends Fragment implements OnMapReadyCallback {

    private HomeSliderViewModel viewModel;
    private GoogleMap googleMap;
    private MapType mapType = MapType.NORMAL;
    /**
     * Holds the markers of the current GoogleMap, and only showVehicles adds to it.
     */
    private final Map<String, Marker> markers = new HashMap<>();
    private final LatLngInterpolator interpolator = new LatLngInterpolator.LinearFixed();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_home, container, false);
        // Scoped to the activity, so the view model outlives this fragment's view and is the
        // instance any fragment of the same activity gets.
        viewModel = new ViewModelProvider(requireActivity()).get(HomeSliderViewModel.class);
        rootView.findViewById(ViewIds.btn_map_theam).setOnClickListener(v -> toggleMapType());
        rootView.findViewById(ViewIds.btn_refresh).setOnClickListener(v -> refresh());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Markers of an earlier map belong to that map, so emptying this lets showVehicles add
        // fresh ones here.
        markers.clear();
        // Observers follow the view's lifecycle, so they stop when the view is destroyed and are
        // not stacked when it is recreated.
        viewModel.getMessage().observe(getViewLifecycleOwner(), this::showVehicles);
        // a dropped socket (also the one refresh closes) is opened again
        viewModel.getConnectionState().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof HomeSliderViewModel.SocketStatus.SocketDisconnected) {
                viewModel.connectWebsocket(true, tokenId());
            } else if (state instanceof HomeSliderViewModel.SocketStatus.SocketConnected) {
                sendOwnLocation();
            }
        });
        sendOwnLocation();
    }

    private String tokenId() {
        return PrefsHelper.getInstance(requireActivity(), "CGMVTMS").getString("TOKENID", "");
    }

    private void showVehicles(String message) {
        // Empty messages and messages without a VehicleData key are skipped, so messages of any
        // other shape never reach Gson.
        if (TextUtils.isEmpty(message) || !message.contains("\"VehicleData\"")) {
            return;
        }
        VehicleDataList list = new Gson().fromJson(message, VehicleDataList.class);
        for (VehicleData vehicle : list.getVehicleData()) {
            // A vehicle missing either coordinate gets no marker, and any marker it already has
            // stays where it was.
            if (vehicle.getLattitude() == null || vehicle.getLongitude() == null) {
                continue;
            }
            LatLng position = new LatLng(vehicle.getLattitude(), vehicle.getLongitude());
            // The title is the vehicle id, two spaces, then the received time. The snippet puts
            // the ATR pass code on one line and the start and end locations on the next.
            String title = vehicle.getVehicleId() + "  " + VehicleInfoFormatterKt.formattedReceivedTime(vehicle);
            String snippet = "ATR: " + VehicleInfoFormatterKt.atrPassCodeOrNA(vehicle) + "\n"
                    + VehicleInfoFormatterKt.startLocationOrNA(vehicle) + " - " + VehicleInfoFormatterKt.endLocationOrNA(vehicle);
            Marker marker = markers.get(vehicle.getVehicleId());
            if (marker == null) {
                markers.put(vehicle.getVehicleId(), googleMap.addMarker(new MarkerOptions().position(position)
                        .title(title).snippet(snippet).icon(markerIcon(vehicle.getStatus()))));
            } else {
                marker.setTitle(title);
                marker.setSnippet(snippet);
                marker.setIcon(markerIcon(vehicle.getStatus()));
                moveMarker(marker, position);
            }
        }
    }

    /**
     * Ongoing gives green and Offtrip gives orange, matched without regard to case. Any other
     * status, null included, falls through to red, because equalsIgnoreCase(null) is false.
     */
    private BitmapDescriptor markerIcon(String status) {
        if (VehicleStatus.Ongoing.getValue().equalsIgnoreCase(status)) {
            return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
        } else if (VehicleStatus.Offtrip.getValue().equalsIgnoreCase(status)) {
            return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
        }
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    }

    private void moveMarker(Marker marker, LatLng to) {
        LatLng from = marker.getPosition();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        // Over 1000 ms the fraction runs from 0 to 1. At 500 ms the interpolator gets 0.5 with the
        // old and new positions.
        animator.addUpdateListener(animation -> marker.setPosition(interpolator.interpolate(animation.getAnimatedFraction(), from, to)));
        animator.start();
    }

    private void toggleMapType() {
        // A tap before the map is ready changes nothing, so mapType keeps matching the map.
        if (googleMap == null) {
            return;
        }
        mapType = mapType == MapType.NORMAL ? MapType.SATELLITE : MapType.NORMAL;
        googleMap.setMapType(mapType == MapType.NORMAL ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
    }

    private void refresh() {
        // setValue notifies active observers during this call, so they run before disconnectSocket
        // is reached.
        viewModel.getResetHomeEvent().setValue(true);
        viewModel.disconnectSocket();
    }

    private void sendOwnLocation() {
        // Without fine location permission nothing is sent, and the permission is not requested
        // here.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.getFusedLocationProviderClient(requireActivity()).getLastLocation()
                .addOnCompleteListener(task -> {
                    // The result arrives later. isAdded guards the calls below, because
                    // requireActivity throws once the fragment is detached. A null last location
                    // is passed on unchanged.
                    if (task.isSuccessful() && isAdded()) {
                        viewModel.startSendData(task.getResult(), tokenId());
                    }
                });
    }
}
