/*
 * Shows one vehicle's details, passed in as a Serializable VehiclelistCount extra under
 * EXTRA_VEHICLE_DETAILS. onCreate reads the extra, hides every optional row, then makes a row
 * visible only when its field is non-null and fills its text, while the core and owner fields fall
 * back to "N/A". The location icon opens LiveLocationVehicleActivity with the vehicle's current
 * coordinates.
 */
package com.dradaria.cgm_vtms.dashboard_inner_page

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dradaria.cgm_vtms.R
import com.dradaria.cgm_vtms.ViewIds
import com.dradaria.cgm_vtms.activity.LiveLocationVehicleActivity
import com.dradaria.cgm_vtms.model.VehiclelistCount

class VehicleDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Senders must put the VehiclelistCount under this exact key, or no details are shown.
         */
        const val EXTRA_VEHICLE_DETAILS = "vehicle_Details"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.closed_vehicle_details)

        val extras = intent.extras
        // The back listener is set before the extras check, so back works even when the activity
        // starts without extras.
        findViewById<ImageView>(ViewIds.img_back).setOnClickListener { view -> finishOnBack(view) }
        if (extras != null) {
            // On API 33 and up the typed getter returns null for a missing or mismatched value,
            // and the let below then skips filling. On older versions the cast to a non-null type
            // throws instead.
            val vehicleDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getSerializable(EXTRA_VEHICLE_DETAILS, VehiclelistCount::class.java)
            } else {
                @Suppress("DEPRECATION")
                extras.getSerializable(EXTRA_VEHICLE_DETAILS) as VehiclelistCount
            }

            val linSpeed = findViewById<LinearLayout>(ViewIds.linSpeed)
            val linStartLoc = findViewById<LinearLayout>(ViewIds.linStartLoc)
            val linEndLoc = findViewById<LinearLayout>(ViewIds.linEndLoc)
            val linTranspoName = findViewById<LinearLayout>(ViewIds.linTransportarName)
            val linTransContact = findViewById<LinearLayout>(ViewIds.linTransContact)
            val linMineralName = findViewById<LinearLayout>(ViewIds.minralName)
            val linMinType = findViewById<LinearLayout>(ViewIds.liMinType)
            val linAtrNo = findViewById<LinearLayout>(ViewIds.linAtrNo)
            val linATRDate = findViewById<LinearLayout>(ViewIds.linATRDate)

            // Every optional row starts hidden, so a row ends up visible only if its field below
            // is present, whatever the layout's default visibility is.
            linSpeed.visibility = View.GONE
            linStartLoc.visibility = View.GONE
            linEndLoc.visibility = View.GONE
            linTranspoName.visibility = View.GONE
            linTransContact.visibility = View.GONE
            linMineralName.visibility = View.GONE
            linMinType.visibility = View.GONE
            linAtrNo.visibility = View.GONE
            linATRDate.visibility = View.GONE

            // When the detail is null, the rows stay hidden, the text views keep their layout
            // text, and the location icon gets no click listener.
            vehicleDetail?.let {
                findViewById<TextView>(ViewIds.txtVehicleNo).text = it.VehicleNo ?: "N/A"
                findViewById<TextView>(ViewIds.txtDistrict).text = it.District ?: "N/A"
                findViewById<TextView>(ViewIds.txtServiceType).text = it.Servicetype ?: "N/A"
                findViewById<TextView>(ViewIds.txtVehiclecapacity).text = it.VehicleCapacity ?: "N/A"

                val currentSpeed = it.CurrentSpeed
                if (currentSpeed != null) {
                    // The value is shown in its Double form, so a speed of 45 appears as "45.0".
                    val tempCSpeed = currentSpeed.toDouble()
                    linSpeed.visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.txtCurrentSpeed).text = tempCSpeed.toString()
                }

                // This row is shown for any non-null value, including an empty string.
                it.StartLocation?.let { startLoc ->
                    linStartLoc.visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.txtLesseename).text = startLoc
                }

                Log.e("TAG", "EndLocation: ${it.EndLocation}")

                // Unlike the start location, this row becomes visible only for a non-empty value,
                // although the text is set in either case.
                it.EndLocation?.let { endLoc ->
                    if (endLoc.isNotEmpty()) {
                        linEndLoc.visibility = View.VISIBLE
                    }
                    findViewById<TextView>(ViewIds.txtStockiestname).text = endLoc
                }

                it.TransporterName?.let { transpName ->
                    linTranspoName.visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.txtTransportername).text = transpName
                }

                it.TransporterContactNo?.let { transpContactNo ->
                    linTransContact.visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.txtTransportercontactno).text = transpContactNo
                }

                it.MineralName?.let { mineralName ->
                    linMineralName.visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.txtMineralname).text = mineralName
                }

                it.MineralType?.let { mineralType ->
                    linMinType.visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.txtMineraltype).text = mineralType
                }

                it.ATRPassCode?.let { atrNo ->
                    linAtrNo.visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.txtATRno).text = atrNo
                }

                it.ATRPassCode?.let { atrDate ->
                    linAtrNo.visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.txtATRno).text = atrDate
                }

                // The owner fields are always filled, with "N/A" when the value is null, and no
                // row visibility changes for them.
                findViewById<TextView>(ViewIds.txtVehicleOwnerName).text = it.VehicleOwnerName ?: "N/A"
                findViewById<TextView>(ViewIds.txtVehicleOwnerNUmber).text = it.VehicleOwnerNumber ?: "N/A"

                // The listener captures this vehicle object, so the click uses the same data that
                // onCreate read.
                findViewById<ImageView>(ViewIds.img_location).setOnClickListener { view ->
                    openLiveLocation(it, view)
                }
            }
        }
    }

    private fun finishOnBack(view: View) {
        finish()
    }

    private fun openLiveLocation(vehicledetails: VehiclelistCount, view: View) {
        // Nothing happens on click when the vehicle has no CurrentLocation.
        vehicledetails.CurrentLocation?.let { location ->
            val intent = Intent(this, LiveLocationVehicleActivity::class.java)
            intent.putExtra("Lat", location.lattitude)
            intent.putExtra("Longi", location.longitude)
            // The number is read back from the screen, so it is "N/A" when VehicleNo was null.
            val vehicleNoText = findViewById<TextView>(ViewIds.txtVehicleNo).text.toString()
            intent.putExtra("VehicleNo", vehicleNoText)
            // The status is always sent as the string "0" here, whatever the vehicle's state.
            intent.putExtra("VehicleStatus", "0")
            startActivity(intent)
        }
    }
}
