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
    String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.closed_vehicle_details);
        backButton = (ImageView) findViewById(R.id.img_back);
        locationButton = (ImageView) findViewById(R.id.img_location);
        vehicleNoText = (TextView) findViewById(R.id.txtVehicleNo);
        districtText = (TextView) findViewById(R.id.txtDistrict);
        serviceTypeText = (TextView) findViewById(R.id.txtServiceType);
        capacityText = (TextView) findViewById(R.id.txtVehiclecapacity);
        speedText = (TextView) findViewById(R.id.txtCurrentSpeed);
        lesseeText = (TextView) findViewById(R.id.txtLesseename);
        stockiestText = (TextView) findViewById(R.id.txtStockiestname);
        transporterText = (TextView) findViewById(R.id.txtTransportername);
        contactText = (TextView) findViewById(R.id.txtTransportercontactno);
        mineralNameText = (TextView) findViewById(R.id.txtMineralname);
        actualLoadText = (TextView) findViewById(R.id.txtVehicleActualLoad);
        mineralTypeText = (TextView) findViewById(R.id.txtMineraltype);
        atrNoText = (TextView) findViewById(R.id.txtATRno);
        atrDateText = (TextView) findViewById(R.id.txtATRdate);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        VehicleList vehicleDetails = (VehicleList) getIntent().getSerializableExtra("details");
        if (vehicleDetails != null) {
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
                    if (latitude.equalsIgnoreCase("") && longitude.equalsIgnoreCase("")) {
                        Toast.makeText(ClosedVehicleDetails.this, "Location not found.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent locationIntent = new Intent(ClosedVehicleDetails.this, LiveLocationVehicleActivity.class);
                        locationIntent.putExtra("Lat", latitude);
                        locationIntent.putExtra("Longi", longitude);
                        locationIntent.putExtra("VehicleNo", vehicleNoText.getText().toString());
                        locationIntent.putExtra("VehicleStatus", "0");
                        startActivity(locationIntent);
                    }

                }
            });
        }
    }
}
