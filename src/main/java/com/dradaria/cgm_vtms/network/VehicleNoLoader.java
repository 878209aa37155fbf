package com.dradaria.cgm_vtms.network;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dradaria.cgm_vtms.helper.ResponseValidator;
import com.dradaria.cgm_vtms.network.model.VehicleEntry;
import com.dradaria.cgm_vtms.util.NetworkUtil;

import e.a.a.j;
import e.a.a.k;
import e.a.a.l;
import e.a.a.n;
import e.a.a.o;
import e.a.a.r;
import e.a.a.s;
import e.a.a.t;
import e.a.a.v.m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleNoLoader extends BaseApiRequester {

    private Activity activity;
    private Direction direction;

    public VehicleNoLoader(Activity activity , Direction direction) {
        this.activity = activity;
        this.direction = direction;
    }

    public void fetchVehicleNumbers(final String vehicleNo, final String AreaID,final String tokenKey, final LoadListener listener) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            n requestQueue = m.a(activity);

            String URL = "https://api.example/Mobile_API_Beta/API/Values/GetVehicleNo";

            // method 1 = POST
            e.a.a.v.l request = new e.a.a.v.l(1, URL, new o.b<String>() {
                @Override
                public void a(String response) {
                    Log.d("Response", response);
                    if (response != null) {
                        System.out.println("finalJsonResponce : " + response);
                        try {
                            if (ResponseValidator.isValidResponse(response)) {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if (jsonObject.getString("Responsecode").equalsIgnoreCase("200"))
                                {
                                    JSONArray vehicleArray = jsonObject.getJSONArray("Vehiclenolist");
                                    if (vehicleArray != null && vehicleArray.length() != 0) {

                                        ArrayList<VehicleEntry> vehicleEntries = new ArrayList<>();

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
                                        return;
                                    }

                                }
                            }
                            listener.onEmpty();
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onEmpty();
                        }
                    }
                }
            }, new o.a() {
                @Override
                public void a(t error) {
                    Log.d("ERROR", "error => " + error.toString());

                    k networkResponse = error.e;
                    if (networkResponse != null && networkResponse.a != null) {
                        new t(new String(error.e.a));
                        String json = new String(error.e.a);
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
                    } else if (error instanceof s) {
                        Toast.makeText(activity, "Session Timeout", Toast.LENGTH_SHORT).show();
                    } else if (isNetworkError(error)) {
                        Toast.makeText(activity, "Internet Network Problem", Toast.LENGTH_SHORT).show();
                    } else if (isServerError(error)) {
                        Toast.makeText(activity, "Server Problem", Toast.LENGTH_SHORT).show();
                    }
                }
            }) {
                @Override
                protected Map<String, String> v() {
                    Map<String, String> mMap = new HashMap<>();
                    mMap.put("vehicleno", vehicleNo);
                    mMap.put("TokenId", tokenKey);
                    return mMap;
                }
            };

            applyRetryPolicy(request);
            requestQueue.a(request);

        } else {
            NetworkUtil.showNoNetworkMessage(activity);
        }
    }

    private static boolean isNetworkError(Object object) {
        return ((object instanceof j) || (object instanceof l));
    }

    private static boolean isServerError(Object object) {
        return ((object instanceof r) || (object instanceof e.a.a.a));
    }










    //======================== Listeners =============================

    public interface LoadListener {
        void onSuccess(ArrayList<VehicleEntry> vehicleEntries, Direction direction);
        void onEmpty();
    }

    public enum Direction {
        FROM,TO
    }

}
