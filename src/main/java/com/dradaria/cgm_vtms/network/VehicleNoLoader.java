/*
 * Looks up vehicle numbers by POSTing a typed vehicle number and a token to a fixed endpoint with
 * Volley, then turns the JSON reply into VehicleEntry objects for a LoadListener.
 * fetchVehicleNumbers checks connectivity first; when offline it only shows a dialog and calls no
 * listener method. A reply with code 200 and a non-empty list ends in onSuccess, together with the
 * Direction fixed at construction. Any other reply, parse failure or request error ends in
 * onEmpty, and request errors may show a toast first.
 */
package com.dradaria.cgm_vtms.network;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.network.model.VehicleEntry;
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

public class VehicleNoLoader extends BaseApiRequester {

    /**
     * Context for the request queue, the toasts and the no-internet dialog; the toasts rely on
     * Volley delivering callbacks on the main thread.
     */
    private Activity activity;
    /**
     * Handed back unchanged in onSuccess, so a listener shared by a FROM loader and a TO loader
     * can tell which list arrived.
     */
    private Direction direction;

    public VehicleNoLoader(Activity activity , Direction direction) {
        this.activity = activity;
        this.direction = direction;
    }

    /**
     * Sends vehicleNo as form field vehicleno and tokenKey as TokenId; the method returns at once,
     * and the result arrives later through listener.
     */
    public void fetchVehicleNumbers(final String vehicleNo, final String AreaID,final String tokenKey, final LoadListener listener) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestQueue requestQueue = Volley.newRequestQueue(activity);

            String URL = "https://api.example/Mobile_API_Beta/API/Values/GetVehicleNo";

            StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);
                    if (response != null) {
                        System.out.println("finalJsonResponce : " + response);
                        try {
                            if (ResponseValidator.isValidResponse(response)) {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                // org.json matches keys exactly, so this reads "Responsecode"
                                // while the error body below is read as "ResponseCode"; getString
                                // turns a numeric 200 into "200" too, so both forms pass.
                                if (jsonObject.getString("Responsecode").equalsIgnoreCase("200"))
                                {
                                    // getJSONArray throws when the key is missing or is not an
                                    // array, which lands in the catch and gives onEmpty; an empty
                                    // array also falls through to onEmpty.
                                    JSONArray vehicleArray = jsonObject.getJSONArray("Vehiclenolist");
                                    if (vehicleArray != null && vehicleArray.length() != 0) {

                                        ArrayList<VehicleEntry> vehicleEntries = new ArrayList<>();

                                        // Entries keep server order, and a missing key leaves that
                                        // field unset:
                                        // [{"vehicleid":"7","vehicleno":"AB12"},{"vehicleid":"8"}]
                                        // yields two entries, the second with a null vehicle
                                        // number. A non-object element throws and discards the
                                        // whole list.
                                        for (int vehicleCount = 0; vehicleCount < vehicleArray.length(); vehicleCount++)
                                        {
                                            JSONObject vehicleObject = vehicleArray.getJSONObject(vehicleCount);
                                            VehicleEntry vehicleEntry = new VehicleEntry();

                                            if (vehicleObject.has("vehicleid"))
                                                vehicleEntry.setVehicleId(vehicleObject.getString("vehicleid"));

                                            if (vehicleObject.has("vehicleno"))
                                                vehicleEntry.setVehicleNo(vehicleObject.getString("vehicleno"));

                                            vehicleEntries.add(vehicleEntry);
                                        }

                                        listener.onSuccess(vehicleEntries,direction);
                                        // Skips the onEmpty below, so a success is reported once.
                                        return;
                                    }

                                }
                            }
                            // Reached when ResponseValidator rejects the body, when the code is
                            // not 200, or when the list is empty.
                            listener.onEmpty();
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onEmpty();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ERROR", "error => " + error.toString());

                    NetworkResponse networkResponse = error.networkResponse;
                    // A body from the server takes precedence: its ResponseCode is toasted and the
                    // timeout, network and server branches are not checked. A body that is not
                    // JSON or lacks that key shows no toast at all.
                    if (networkResponse != null && networkResponse.data != null) {
                        String json = new String(error.networkResponse.data);
                        System.out.println("Error data : " + json);

                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(json);
                            String errorCode = obj.getString("ResponseCode");
                            Toast.makeText(activity, "Error Code : "+ errorCode, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            System.out.println("Json Error");
                        }
                    } else if (error instanceof TimeoutError) {
                        Toast.makeText(activity, "Session Timeout", Toast.LENGTH_SHORT).show();
                    } else if (isNetworkError(error)) {
                        Toast.makeText(activity, "Internet Network Problem", Toast.LENGTH_SHORT).show();
                    } else if (isServerError(error)) {
                        Toast.makeText(activity, "Server Problem", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every error branch, including those that showed no toast.
                    listener.onEmpty();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> mMap = new HashMap<>();
                    mMap.put("vehicleno", vehicleNo);
                    mMap.put("TokenId", tokenKey);
                    return mMap;
                }
            };

            // Applied before queueing, because the queue may start dispatching as soon as the
            // request is added.
            applyRetryPolicy(request);
            requestQueue.add(request);

        } else {
            NetworkUtil.showNoInternetDialog(activity);
        }
    }

    /**
     * Puts both connectivity failures under the one "Internet Network Problem" toast.
     */
    private static boolean isNetworkError(Object object) {
        return ((object instanceof NetworkError) || (object instanceof NoConnectionError));
    }

    /**
     * ServerError and AuthFailureError share the "Server Problem" toast.
     */
    private static boolean isServerError(Object object) {
        return ((object instanceof ServerError) || (object instanceof com.android.volley.AuthFailureError));
    }










    //======================== Listeners =============================

    public interface LoadListener {
        /**
         * Receives a list with at least one entry and the loader's direction.
         */
        void onSuccess(ArrayList<VehicleEntry> vehicleEntries, Direction direction);
        /**
         * Called for no results, parse failures and request errors, but not when the device is
         * offline.
         */
        void onEmpty();
    }

    public enum Direction {
        FROM,TO
    }

}
