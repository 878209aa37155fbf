/*
 * Shows one vehicle's details from a VehicleList passed as the serializable extra "details",
 * copying each value into a text view. The page name inside that object decides the location icon:
 * hidden for "RegisteredVehicleActivity", shown for "RunningVehicleActivity" and left as laid out
 * otherwise. Tapping the icon opens LiveLocationVehicleActivity with the stored coordinates, the
 * vehicle number and a status of "0".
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

public class VehicleDetails extends AppCompatActivity {

    ImageView backImage, locationImage;

    TextView vehicleNoView, statusView, districtView, serviceTypeView,
            ownerView, ownerNumberView, imeiView, serialView, simView,capacityView;

    /**
     * Start as empty strings and are replaced by the coordinates from the extra; the location
     * click tests them for emptiness.
     */
    String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vehicle_details);

        backImage = findViewById(R.id.img_back);
        locationImage = findViewById(R.id.img_location);
        vehicleNoView = findViewById(R.id.txtVehicleNo);
        statusView = findViewById(R.id.txtVehicleStatus);
        districtView = findViewById(R.id.txtDistrict);
        serviceTypeView = findViewById(R.id.txtServiceType);
        ownerView = findViewById(R.id.txtVehicleowner);
        ownerNumberView = findViewById(R.id.txtVehicleownernumber);
        imeiView = findViewById(R.id.txtIMEInumber);
        serialView = findViewById(R.id.txtSerialnumber);
        simView = findViewById(R.id.txtSimnumber);
        capacityView = findViewById(R.id.txtVehiclecapacity);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        VehicleList vehicleList = (VehicleList) getIntent().getSerializableExtra("details");

        // Without the extra the views stay empty and the location icon gets no click handler.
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
                    // The not-found message appears only when both coordinates are empty; if just
                    // one is empty, the location screen still opens.
                    if (latitude.equalsIgnoreCase("") && longitude.equalsIgnoreCase("")) {
                        Toast.makeText(VehicleDetails.this, "Location not found.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(VehicleDetails.this, LiveLocationVehicleActivity.class);
                        intent.putExtra("Lat", latitude);
                        intent.putExtra("Longi", longitude);
                        // The number is read back from the view, which holds the value set from
                        // the extra above.
                        intent.putExtra("VehicleNo", vehicleNoView.getText().toString());
                        intent.putExtra("VehicleStatus", "0");
                        startActivity(intent);
                    }
                }
            });
        }


    }
}
