/*
 * Shows one vehicle's details from the VehicleList passed in the details extra. For entries that
 * came from the running list, it also offers a button that opens LiveLocationVehicleActivity at
 * the vehicle's coordinates. onCreate fills each text view from the object and stores latitude and
 * longitude in fields that the location button reads later.
 */
package com.dradaria.cgm_vtms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.network.model.VehicleList;

public class RunningVehicleDetails extends AppCompatActivity {
    ImageView backButton, locationButton;
    TextView vehicleNoText, districtText, serviceTypeText, capacityText, speedText, lesseeText, stockiestText;
    TextView transporterText, transporterContactText, mineralText, mineralTypeText, atrNoText, atrDateText;
    /**
     * Start empty and are overwritten from the passed vehicle; the location button compares them
     * against the empty string.
     */
    String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_vehicle_details);

        backButton = findViewById(R.id.img_back);
        locationButton = findViewById(R.id.img_location);
        vehicleNoText = findViewById(R.id.txtVehicleNo);
        districtText = findViewById(R.id.txtDistrict);
        serviceTypeText = findViewById(R.id.txtServiceType);
        capacityText = findViewById(R.id.txtVehiclecapacity);
        speedText = findViewById(R.id.txtCurrentSpeed);
        lesseeText = findViewById(R.id.txtLesseename);
        stockiestText = findViewById(R.id.txtStockiestname);
        transporterText = findViewById(R.id.txtTransportername);
        transporterContactText = findViewById(R.id.txtTransportercontactno);
        mineralText = findViewById(R.id.txtMineralname);
        mineralTypeText = findViewById(R.id.txtMineraltype);
        atrNoText = findViewById(R.id.txtATRno);
        atrDateText = findViewById(R.id.txtATRdate);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // If the extra is missing, every view keeps its layout default and no location listener is
        // set.
        VehicleList vehicle = (VehicleList) intent.getSerializableExtra("details");
        if (vehicle != null) {

            // pageName selects the button state: hidden for the registered list, shown for the
            // running list, and left at its layout default for any other value.
            if (vehicle.getPageName().equalsIgnoreCase("RegisteredVehicleActivity")) {
                locationButton.setVisibility(View.GONE);
            } else if (vehicle.getPageName().equalsIgnoreCase("RunningVehicleActivity")) {
                locationButton.setVisibility(View.VISIBLE);
            }

            vehicleNoText.setText(vehicle.getVehicleNo());
            districtText.setText(vehicle.getDistrict());
            serviceTypeText.setText(vehicle.getServiceType());
            capacityText.setText(vehicle.getVehicleCapacity());
            latitude = vehicle.getLatitude();
            longitude = vehicle.getLongitude();
            speedText.setText(vehicle.getCurrentSpeed());
            lesseeText.setText(vehicle.getLesseeName());
            stockiestText.setText(vehicle.getStockiestName());
            transporterText.setText(vehicle.getTransporterName());
            transporterContactText.setText(vehicle.getTransporterContact());
            mineralText.setText(vehicle.getMineralName());
            mineralTypeText.setText(vehicle.getMineralType());
            atrNoText.setText(vehicle.getATRNo());
            atrDateText.setText(vehicle.getATRDate());

            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toast appears only when both coordinates are empty; if just one is
                    // empty, the map screen still opens.
                    if (latitude.equalsIgnoreCase("") && longitude.equalsIgnoreCase("")) {
                        Toast.makeText(RunningVehicleDetails.this, "Location not found.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(RunningVehicleDetails.this, LiveLocationVehicleActivity.class);
                        intent.putExtra("Lat", latitude);
                        intent.putExtra("Longi", longitude);
                        // The vehicle number comes from the text shown on screen, and
                        // VehicleStatus is always 1 from this screen.
                        intent.putExtra("VehicleNo", vehicleNoText.getText().toString());
                        intent.putExtra("VehicleStatus", "1");
                        startActivity(intent);
                    }
                }
            });

        }

    }
}
