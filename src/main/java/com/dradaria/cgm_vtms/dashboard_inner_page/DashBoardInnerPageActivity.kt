/*
 * Lists the vehicles of the dashboard category passed as REQ_TYPE_KEY and narrows them by the
 * search box. On tab 1, onCreate waits for the last known location before loading. loadVehicles
 * posts the token, type and position and keeps the reply's vehicles. applyFilter then chooses
 * which of those the adapter shows.
 */
package com.dradaria.cgm_vtms.dashboard_inner_page

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.dradaria.cgm_vtms.R
import com.dradaria.cgm_vtms.ViewIds
import com.dradaria.cgm_vtms.adapter.DashboardVehicleAdapter
import com.dradaria.cgm_vtms.model.DashboardCountDetails
import com.dradaria.cgm_vtms.model.VehiclelistCount
import com.dradaria.cgm_vtms.network.ProgressApiRequester
import com.dradaria.cgm_vtms.util.DashboardCategory
import com.dradaria.cgm_vtms.util.PrefsHelper
import com.dradaria.cgm_vtms.util.ViewUtils
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson

/**
 * The vehicles of one dashboard category (all of them, or those near the device), searchable by number.
 */
class DashBoardInnerPageActivity : AppCompatActivity() {

    companion object {
        const val REQ_TYPE_KEY = "req_type"
        const val CURRENT_TAB_KEY = "current_tab"
    }

    val searchHandler = Handler(Looper.getMainLooper())
    var searchRunnable: Runnable? = null

    private val adapter = DashboardVehicleAdapter()
    private var vehicles: List<VehiclelistCount> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_inner_page)

        // A missing type falls back to the total vehicle category.
        val type = intent.getIntExtra(REQ_TYPE_KEY, DashboardCategory.TotalVehicle.code)
        findViewById<TextView>(ViewIds.txt_toolbar_title).text = ViewUtils.getVehicleStatusText(type, this)
        ViewUtils.hide(findViewById<ImageView>(ViewIds.img_setting))
        findViewById<ImageView>(ViewIds.img_back).setOnClickListener { finish() }

        val recycler = findViewById<RecyclerView>(ViewIds.recycler_view_vehicle_list)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        val search = findViewById<EditText>(ViewIds.editSearch)
        search.addTextChangedListener(SearchTextWatcher(this))
        findViewById<ImageView>(ViewIds.imgClear).setOnClickListener { search.setText("") }

        // Only tab 1 asks for the location. A failed location task still loads, with no position.
        if (intent.getIntExtra(CURRENT_TAB_KEY, 0) == 1) {
            LocationServices.getFusedLocationProviderClient(this).lastLocation
                .addOnCompleteListener { loadVehicles(type, if (it.isSuccessful) it.result else null) }
        } else {
            loadVehicles(type, null)
        }
    }

    private fun loadVehicles(type: Int, location: Location?) {
        val params = hashMapOf(
            "TokenId" to PrefsHelper.getInstance(this, "CGMVTMS").getString("TOKENID", ""),
            "Type" to type.toString(),
            "lat" to (location?.latitude ?: 0).toString(),
            "lng" to (location?.longitude ?: 0).toString()
        )
        ProgressApiRequester(this).sendRequest(params,
            "https://vehicle-tracking.example/Mobile_API_Beta/API/Values/GetDashboardVehicleList",
            "GetDashboardVehicleList", Request.Method.POST, object : ProgressApiRequester.ResponseCallback {
                override fun onSuccess(result: String, requestName: String) {
                    val details = Gson().fromJson(result, DashboardCountDetails::class.java)
                    // Any code other than 200 empties the list rather than keeping the earlier
                    // one.
                    vehicles = if (details.Responsecode == 200) details.Vehiclelist else emptyList()
                    // Filtering with the box's current text keeps whatever the user typed while
                    // the request was running.
                    applyFilter(findViewById<EditText>(ViewIds.editSearch).text.toString().trim())
                }

                override fun onError(error: String, requestName: String) {
                    Toast.makeText(this@DashBoardInnerPageActivity, getString(R.string.problemoccur), Toast.LENGTH_SHORT).show()
                }
            })
    }

    /** Shows the vehicles whose number contains the filter, spaces and case aside. */
    fun applyFilter(filter: String) {
        // Spaces are removed and case is lowered on both sides, so "gj 01" becomes "gj01" and
        // matches "GJ 01 AB 1234" as "gj01ab1234". An empty filter matches every vehicle. A null
        // VehicleNo counts as empty, so it shows only then.
        val key = filter.filterNot { it.isWhitespace() }.lowercase()
        val shown = vehicles.filter { (it.VehicleNo ?: "").filterNot { c -> c.isWhitespace() }.lowercase().contains(key) }
        adapter.setData(shown)
        // Each filter pass hides the search progress bar once the adapter has its data.
        findViewById<ContentLoadingProgressBar>(ViewIds.pbSearch).hide()
        findViewById<TextView>(ViewIds.txtNoVehicleAvailable).visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }
}
