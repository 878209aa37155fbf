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

public class VehicleDetails extends AppCompatActivity {

    ImageView backImage, locationImage;

    TextView vehicleNoView, statusView, districtView, serviceTypeView,
            ownerView, ownerNumberView, imeiView, serialView, simView,capacityView;

    String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vehicle_details);

        backImage = (ImageView) findViewById(R.id.img_back);
        locationImage = (ImageView) findViewById(R.id.img_location);
        vehicleNoView = (TextView) findViewById(R.id.txtVehicleNo);
        statusView = (TextView) findViewById(R.id.txtVehicleStatus);
        districtView = (TextView) findViewById(R.id.txtDistrict);
        serviceTypeView = (TextView) findViewById(R.id.txtServiceType);
        ownerView = (TextView) findViewById(R.id.txtVehicleowner);
        ownerNumberView = (TextView) findViewById(R.id.txtVehicleownernumber);
        imeiView = (TextView) findViewById(R.id.txtIMEInumber);
        serialView = (TextView) findViewById(R.id.txtSerialnumber);
        simView = (TextView) findViewById(R.id.txtSimnumber);
        capacityView = (TextView) findViewById(R.id.txtVehiclecapacity);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        VehicleList vehicleList = (VehicleList) getIntent().getSerializableExtra("details");

        if (vehicleList != null) {

            if (vehicleList.getPageName().equalsIgnoreCase("RegisteredVehicleActivity")) {
                locationImage.setVisibility(View.GONE);
            } else if (vehicleList.getPageName().equalsIgnoreCase("RunningVehicleActivity")) {
                locationImage.setVisibility(View.VISIBLE);
            }

            vehicleNoView.setText(vehicleList.getVehicleNo());
            statusView.setText(vehicleList.getVehicleStatus());
            districtView.setText(vehicleList.getDistrict());
            serviceTypeView.setText(vehicleList.getServiceType());
            ownerView.setText(vehicleList.getVehicleOwnerName());
            ownerNumberView.setText(vehicleList.getVehicleOwnerNumber());
            imeiView.setText(vehicleList.getIMEINumber());
            serialView.setText(vehicleList.getSerialNumber());
            simView.setText(vehicleList.getSimNumber());
            capacityView.setText(vehicleList.getVehicleCapacity());
            latitude = vehicleList.getLatitude();
            longitude = vehicleList.getLongitude();


            locationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (latitude.equalsIgnoreCase("") && longitude.equalsIgnoreCase("")) {
                        Toast.makeText(VehicleDetails.this, "Location not found.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(VehicleDetails.this, LiveLocationVehicleActivity.class);
                        intent.putExtra("Lat", latitude);
                        intent.putExtra("Longi", longitude);
                        intent.putExtra("VehicleNo", vehicleNoView.getText().toString());
                        intent.putExtra("VehicleStatus", "0");
                        startActivity(intent);
                    }
                }
            });
        }


    }
}
