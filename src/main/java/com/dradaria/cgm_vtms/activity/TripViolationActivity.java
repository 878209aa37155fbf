/*
 * Lists vehicles with trip violations fetched from the server. onCreate binds the views, starts in
 * the empty state, reads the saved token and posts it through ProgressApiRequester with the tag
 * "GetTripViolationlist". apiCallback receives the reply, checks it with ResponseValidator, parses
 * the "IncidentVehiclelist" array into VehicleList objects appended to vehicles, and only when
 * that list is non-empty swaps the empty text for the RecyclerView and attaches a
 * TripViolationAdapter. An error from the requester shows a generic toast instead.
 */
package com.dradaria.cgm_vtms.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.adapter.TripViolationAdapter;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.network.model.VehicleList;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripViolationActivity extends AppCompatActivity {
    ImageView backButton;
    RecyclerView vehicleRecyclerView;
    TextView noVehicleText;
    FloatingActionButton addRegFab;
    TripViolationAdapter vehicleAdapter;

    /**
     * Filled only by apiCallback; entries are appended, so a second successful response would add
     * to the rows from an earlier one.
     */
    ArrayList<VehicleList> vehicles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tripviolation);
        backButton = findViewById(R.id.img_back);
        vehicleRecyclerView = findViewById(R.id.recycler_view_vehicle_list);
        addRegFab = findViewById(R.id.fab_add_reg);
        noVehicleText = findViewById(R.id.txtNoVehicleAvailable);
        vehicles = new ArrayList<VehicleList>();
        // The empty state stays visible until a valid response with at least one vehicle arrives.
        vehicleRecyclerView.setVisibility(View.GONE);
        noVehicleText.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final String userid = PrefsHelper.getInstance(TripViolationActivity.this,"CGMVTMS").getString("USERID","");
        final String tokenid = PrefsHelper.getInstance(TripViolationActivity.this,"CGMVTMS").getString("TOKENID","");
        // Only TokenId goes into the POST parameters; an unset token is sent as an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("TokenId",tokenid);
        // The requester is built with this activity and reports to apiCallback along with the tag,
        // which onSuccess uses to recognise this call.
        ProgressApiRequester requester = new ProgressApiRequester(this);
        requester.sendRequest(params, "https://api.example/Mobile_API_Beta/API/Values/GetTripViolationlist","GetTripViolationlist", Request.Method.POST, apiCallback);
    }

    /**
     * Declared as a field, so it is initialised while the activity is constructed and is already
     * set when onCreate sends the request.
     */
    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback(){
        @Override
        public void onSuccess(String response, String tag) {
            // Replies whose tag is not "GetTripViolationlist" are ignored.
            if(TextUtils.equals(tag,"GetTripViolationlist")){
                try {
                    // A reply that fails ResponseValidator shows the invalid-response toast; one
                    // that passes but whose Responsecode is not "200" shows nothing and leaves the
                    // empty state.
                    if(ResponseValidator.isValidResponse(response.toString())){
                        JSONObject jsonObject = new JSONObject(response.toString());
                        if(jsonObject.getString("Responsecode").equalsIgnoreCase("200")){
                            // getJSONArray throws JSONException if "IncidentVehiclelist" is absent
                            // or not an array; the catch below only prints it.
                            JSONArray jsonArray = jsonObject.getJSONArray("IncidentVehiclelist");
                            for(int i =0;i<jsonArray.length();i++){
                                VehicleList vehicleList = new VehicleList();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Each field is copied only when present and not JSON null, so a
                                // missing field leaves that setter uncalled; for example
                                // {"vehicleid":"7","modelno":null} sets only the vehicle id.
                                if(jsonObject1.has("vehicleid") && !jsonObject1.isNull("vehicleid")){
                                    vehicleList.setVehicleId(jsonObject1.getString("vehicleid"));
                                }
                                if(jsonObject1.has("vehicleregno") && !jsonObject1.isNull("vehicleregno")){
                                    vehicleList.setVehicleNo(jsonObject1.getString("vehicleregno"));
                                }
                                if(jsonObject1.has("modelno") && !jsonObject1.isNull("modelno")){
                                    vehicleList.setModelNo(jsonObject1.getString("modelno"));
                                }
                                // The bus type is stored through setTrackType, and "vehicleregno"
                                // above goes to setVehicleNo.
                                if(jsonObject1.has("bustype") && !jsonObject1.isNull("bustype")){
                                    vehicleList.setTrackType(jsonObject1.getString("bustype"));
                                }
                                if(jsonObject1.has("incident_starttime") && !jsonObject1.isNull("incident_starttime")){
                                    vehicleList.setIncidentStartTime(jsonObject1.getString("incident_starttime"));
                                }
                                // Every array element is added, even one that has none of the
                                // fields.
                                vehicles.add(vehicleList);
                            }
                            // An empty array leaves the empty-state text visible and no adapter
                            // attached.
                            if(vehicles.size()>0){
                                vehicleRecyclerView.setVisibility(View.VISIBLE);
                                noVehicleText.setVisibility(View.GONE);
                                // The adapter receives the same list object that this callback
                                // appends to, together with adapterListener.
                                vehicleAdapter = new TripViolationAdapter(vehicles,adapterListener);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TripViolationActivity.this);
                                vehicleRecyclerView.setLayoutManager(mLayoutManager);
                                vehicleRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                vehicleRecyclerView.setAdapter(vehicleAdapter);
                            }
                        }
                    }else{
                        Toast.makeText(TripViolationActivity.this,""+getString(R.string.invalidserverresposponse),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure partway through the loop leaves the earlier rows in vehicles
                    // but does not show them, because the view swap comes after the loop.
                    e.printStackTrace();
                }


            }

        }

        @Override
        public void onError(String msg, String tag) {
            // Any transport error shows the generic problem message whatever the tag; msg is not
            // displayed.
            Toast.makeText(TripViolationActivity.this,""+getString(R.string.problemoccur),Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The anonymous class has an empty body, which compiles only because TripViolationCallback
     * declares no abstract methods that the activity must supply.
     */
    TripViolationAdapter.TripViolationCallback adapterListener = new TripViolationAdapter.TripViolationCallback() {
    };
}
