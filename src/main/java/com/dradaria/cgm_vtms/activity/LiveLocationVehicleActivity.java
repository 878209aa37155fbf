/*
 * Places a single marker for one vehicle, passed in through intent extras, and centres the map on
 * it. onCreate parses the coordinates and only then asks for the map, so onMapReady runs only with
 * a position set.
 */
package com.dradaria.cgm_vtms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dradaria.cgm_vtms.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One vehicle's last position on the map, from the Lat, Longi, VehicleNo and VehicleStatus extras.
 */
public class LiveLocationVehicleActivity extends AppCompatActivity implements OnMapReadyCallback {

    LatLng vehicleLatLng;
    String vehicleNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_location);

        vehicleNo = getIntent().getStringExtra("VehicleNo");
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(vehicleNo);
        ((TextView) findViewById(R.id.txtVehicleNo)).setText(vehicleNo);
        findViewById(R.id.img_setting).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        try {
            // A missing extra makes parseDouble throw NullPointerException, and non-numeric text
            // makes it throw NumberFormatException. Both are RuntimeExceptions, so either one
            // shows the toast and skips the map request.
            vehicleLatLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("Lat")),
                    Double.parseDouble(getIntent().getStringExtra("Longi")));
        } catch (RuntimeException e) {
            Toast.makeText(this, getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Status "1" shows the running trip icon. Any other value, or no extra, shows the closed
        // icon.
        int icon = "1".equals(getIntent().getStringExtra("VehicleStatus")) ? R.drawable.ic_running_trip : R.drawable.ic_closed;
        googleMap.addMarker(new MarkerOptions().position(vehicleLatLng).title(vehicleNo)
                .icon(BitmapDescriptorFactory.fromResource(icon)));
        // Zoom 15 shows street level, and moveCamera jumps there without animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicleLatLng, 15f));
    }
}
