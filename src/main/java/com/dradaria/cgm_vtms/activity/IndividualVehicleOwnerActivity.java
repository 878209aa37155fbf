/*
 * Fetches the individual vehicle owners once, when the activity is created, and lists them.
 * onCreate sets up the toolbar and the RecyclerView, then posts the stored token under the tag
 * GetIndividualVehicleOwnerList. apiCallback appends the parsed owners to owners and switches
 * between the list and the empty-list text.
 */
package com.dradaria.cgm_vtms.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.adapter.OwnerAdapter;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.network.model.DateRangeFilter;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.dradaria.cgm_vtms.util.ResponseValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The individual vehicle owners, as OwnerAdapter shows them: name, address, contact number and e-mail.
 */
public class IndividualVehicleOwnerActivity extends AppCompatActivity {

    RecyclerView ownerList;
    TextView noOwnerText;
    ArrayList<DateRangeFilter> owners = new ArrayList<>();

    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String apiTag) {
            // Replies tagged for any other request are ignored.
            if (!TextUtils.equals(apiTag, "GetIndividualVehicleOwnerList")) {
                return;
            }
            try {
                // Empty or non-JSON text gets a toast and leaves the list unchanged.
                if (!ResponseValidator.isValidResponse(response)) {
                    Toast.makeText(IndividualVehicleOwnerActivity.this, "" + getString(R.string.invalidserverresposponse), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject object = new JSONObject(response);
                // A code other than "200" adds no owners, but the views below still update, so the
                // no-owner text shows.
                if (object.getString("Responsecode").equalsIgnoreCase("200")) {
                    JSONArray ownerArr = object.getJSONArray("VehicleOwnerlist");
                    for (int i = 0; i < ownerArr.length(); i++) {
                        JSONObject tmpObj = ownerArr.getJSONObject(i);
                        // Each owner is held in a DateRangeFilter: name, address, contact number
                        // and e-mail go into its start date, start time, end date and end time.
                        // optString yields an empty string for a missing key, so an owner without
                        // e-mail is still added.
                        DateRangeFilter owner = new DateRangeFilter();
                        owner.setStartDate(tmpObj.optString("OwnerName"));
                        owner.setStartTime(tmpObj.optString("Address"));
                        owner.setEndDate(tmpObj.optString("ContactNo"));
                        owner.setEndTime(tmpObj.optString("EmailID"));
                        owners.add(owner);
                    }
                }
                ownerList.getAdapter().notifyDataSetChanged();
                // With no owners, the RecyclerView is gone and the no-owner text is visible.
                // Otherwise it is the reverse.
                ownerList.setVisibility(owners.isEmpty() ? View.GONE : View.VISIBLE);
                noOwnerText.setVisibility(owners.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String response, String apiTag) {
            Toast.makeText(IndividualVehicleOwnerActivity.this, "" + getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_list);

        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(R.string.individual_vehicle_owner);
        findViewById(R.id.img_setting).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        noOwnerText = findViewById(R.id.txtNoVehicleAvailable);
        noOwnerText.setText(R.string.no_owner);
        ownerList = findViewById(R.id.recycler_view_vehicle_list);
        ownerList.setLayoutManager(new LinearLayoutManager(this));
        ownerList.setAdapter(new OwnerAdapter(owners, new OwnerAdapter.OwnerCallback() {
        }));

        Map<String, String> params = new HashMap<>();
        // With no stored token, an empty string is sent.
        params.put("TokenId", PrefsHelper.getInstance(this, "CGMVTMS").getString("TOKENID", ""));
        new ProgressApiRequester(this).sendRequest(params,
                "https://vehicle-tracking.example/Mobile_API_Beta/API/Values/GetIndividualVehicleOwnerList",
                "GetIndividualVehicleOwnerList", Request.Method.POST, apiCallback);
    }
}
