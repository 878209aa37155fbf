/*
 * Shows one closed trip, received from CloseVehicleActivity as the serialized "details" extra, by
 * copying each of its fields into a text view. The stored coordinates feed the location button,
 * which opens LiveLocationVehicleActivity unless both coordinates are empty.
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

public class ClosedVehicleDetails extends AppCompatActivity {
    ImageView backButton, locationButton;
    TextView vehicleNoText, districtText, serviceTypeText, capacityText, speedText, lesseeText,
            stockiestText, transporterText, contactText, mineralNameText, mineralTypeText,
            atrNoText, atrDateText, actualLoadText;
    /**
     * These start empty and are replaced with the values from the passed vehicle. The location
     * button reads them when it is clicked.
     */
    String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.closed_vehicle_details);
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
        contactText = findViewById(R.id.txtTransportercontactno);
        mineralNameText = findViewById(R.id.txtMineralname);
        actualLoadText = findViewById(R.id.txtVehicleActualLoad);
        mineralTypeText = findViewById(R.id.txtMineraltype);
        atrNoText = findViewById(R.id.txtATRno);
        atrDateText = findViewById(R.id.txtATRdate);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // If the extra is missing, this is null: every text view keeps its layout text and no
        // location listener is attached.
        VehicleList vehicleDetails = (VehicleList) getIntent().getSerializableExtra("details");
        if (vehicleDetails != null) {
            // The button is made visible only once a vehicle has arrived, and its click handler is
            // set further down.
            locationButton.setVisibility(View.VISIBLE);
            vehicleNoText.setText(vehicleDetails.getVehicleNo());
            districtText.setText(vehicleDetails.getDistrict());
            serviceTypeText.setText(vehicleDetails.getServiceType());
            capacityText.setText(vehicleDetails.getVehicleCapacity());
            latitude = vehicleDetails.getLatitude();
            longitude = vehicleDetails.getLongitude();
            speedText.setText(vehicleDetails.getCurrentSpeed());
            lesseeText.setText(vehicleDetails.getLesseeName());
            stockiestText.setText(vehicleDetails.getStockiestName());
            transporterText.setText(vehicleDetails.getTransporterName());
            contactText.setText(vehicleDetails.getTransporterContact());
            mineralNameText.setText(vehicleDetails.getMineralName());
            mineralTypeText.setText(vehicleDetails.getMineralType());
            atrNoText.setText(vehicleDetails.getATRNo());
            atrDateText.setText(vehicleDetails.getATRDate());
            actualLoadText.setText(vehicleDetails.getVehicleActualLoad());

            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast appears only when both values are empty strings. For example,
                    // latitude "21.2" with longitude "" still opens the live location screen.
                    if (latitude.equalsIgnoreCase("") && longitude.equalsIgnoreCase("")) {
                        Toast.makeText(ClosedVehicleDetails.this, "Location not found.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent locationIntent = new Intent(ClosedVehicleDetails.this, LiveLocationVehicleActivity.class);
                        locationIntent.putExtra("Lat", latitude);
                        locationIntent.putExtra("Longi", longitude);
                        // The vehicle number is read back from the text view, which holds the same
                        // value set from getVehicleNo above.
                        locationIntent.putExtra("VehicleNo", vehicleNoText.getText().toString());
                        // VehicleStatus is passed as the fixed string "0" for every trip opened
                        // from this screen.
                        locationIntent.putExtra("VehicleStatus", "0");
                        startActivity(locationIntent);
                    }

                }
            });
        }
    }
}
