package com.dradaria.cgm_vtms.network;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.network.model.LabelItem;
import com.dradaria.cgm_vtms.util.NetworkUtil;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the district list by POST. The direction given at construction is handed back on success
 * so one callback can tell the FROM and TO lists apart.
 */
public class DistrictFetcher extends BaseApiRequester {
    private Activity activity;
    private Direction direction;

    /**
     * Used only to pick which toast to show for a failed request.
     */
    private static boolean isNetworkError(Object error) {
        return (error instanceof NetworkError ||
                error instanceof NoConnectionError);
    }

    private static boolean isServerError(Object error) {
        return (error instanceof ServerError ||
                error instanceof com.android.volley.AuthFailureError);
    }

    public DistrictFetcher(Activity activity,Direction direction) {
        this.activity = activity;
        this.direction = direction;
    }

    public enum Direction {
        FROM, TO
    }

    public interface DistrictCallback {
        void onSuccess(ArrayList<LabelItem> districts,Direction direction);
        void onFailure();
    }

    /**
     * Sends district and userId as the "District" and "Userid" form fields.
     */
    public void fetchDistricts(final String district, final String userId, final DistrictCallback callback) {
        // Make the network request
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            StringRequest districtRequest = new StringRequest(Request.Method.POST, "https://api.example/Mobile_API_Beta/API/Values/GetDistrict", new Response.Listener<String>() {
                @Override
                public void onResponse(String responseBody) {
                    Log.d("Response", responseBody);
                    // A null body calls neither onSuccess nor onFailure.
                    if (responseBody != null) {
                        try {
                            // Success needs the validator to pass, "Responsecode" to equal "200",
                            // and a non-empty "DistrictList". Anything else ends in onFailure. A
                            // missing key also ends there, because getString and getJSONArray
                            // throw.
                            if (ResponseValidator.isValidResponse(responseBody)) {
                                JSONObject object = new JSONObject(responseBody.toString());
                                String responseCode = object.getString("Responsecode");
                                if (responseCode.equalsIgnoreCase("200")) {
                                    JSONArray districtList = object.getJSONArray("DistrictList");
                                    if(districtList!= null && districtList.length() !=0){
                                        ArrayList<LabelItem> list = new ArrayList<>();
                                        for (int i = 0; i < districtList.length(); i++) {
                                            JSONObject listObj = districtList.getJSONObject(i);
                                            LabelItem labelItem = new LabelItem();
                                            // The district id is stored as the hint and the name
                                            // as the label. An entry missing either key is still
                                            // added, with that field left unset.
                                            if(listObj.has("districtid"))
                                                labelItem.setHint(listObj.getString("districtid"));
                                            if(listObj.has("districtname"))
                                                labelItem.setLabel(listObj.getString("districtname"));
                                            list.add(labelItem);
                                        }
                                        callback.onSuccess(list,direction);
                                        // Returning here keeps the onFailure call below from
                                        // running as well.
                                        return;
                                    }
                                }
                            }
                            callback.onFailure();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ERROR", "error => " + error.toString());
                    NetworkResponse networkResponse = error.networkResponse;
                    // When the server sent a body, its "ResponseCode" key (capital C, unlike
                    // "Responsecode" on success) is toasted. A body that is not JSON is only
                    // logged.
                    if (networkResponse != null && networkResponse.data != null) {
                        String body = new String(error.networkResponse.data);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String responseCode = jsonObject.getString("ResponseCode");
                            Toast.makeText(activity, "Error Code : " + responseCode, Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("Json Error");
                        }
                    } else if (error instanceof TimeoutError) {
                        Toast.makeText(activity, "Session Timeout", Toast.LENGTH_SHORT).show();
                    } else if (isNetworkError(error)) {
                        Toast.makeText(activity, "Internet Network Problem", Toast.LENGTH_SHORT).show();
                    } else if (isServerError(error)) {
                        Toast.makeText(activity, "Server Problem", Toast.LENGTH_SHORT).show();
                    }
                    // Every error path ends in onFailure, after any toast.
                    callback.onFailure();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> paramV = new HashMap<>();
                    paramV.put("District", district);
                    paramV.put("Userid", userId);

                    return paramV;
                }
            };
            applyRetryPolicy(districtRequest);
            requestQueue.add(districtRequest);
        } else {
            NetworkUtil.showNoInternetDialog(activity);
        }
    }
}
