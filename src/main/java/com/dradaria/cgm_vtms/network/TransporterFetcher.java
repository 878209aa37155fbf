package com.dradaria.cgm_vtms.network;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dradaria.cgm_vtms.helper.ResponseValidator;
import com.dradaria.cgm_vtms.network.model.Selection;
import com.dradaria.cgm_vtms.utils.NetworkUtil;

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

public class TransporterFetcher extends BaseApiRequester {

    private Activity activity;

    private Direction callbackDirection;

    private static boolean isNetworkError(Object error) {
        return (error instanceof j ||
                error instanceof l);
    }
    private static boolean isServerError(Object error) {
        return (error instanceof r ||
                error instanceof e.a.a.a);
    }

    public TransporterFetcher(Activity activity, Direction callbackDirection) {
        this.activity = activity;
        this.callbackDirection = callbackDirection;
    }

    public enum Direction {
        FROM, TO
    }

    public interface TransporterCallback {
        void onSuccess(ArrayList<Selection> transporters,Direction direction);
        void onFailure();
    }

    public void fetchTransporters(final String transporterName,final String isNextCallRequire,
                                  final String TokenId,final TransporterCallback callback) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            n requestQueue = m.a(activity);
            e.a.a.v.l involvedCompaniesRequest = new e.a.a.v.l(1, "https://api.example/Mobile_API_Beta/API/Values/GetTransporterName", new o.b<String>() {
                @Override
                public void a(String responseBody) {
                    Log.d("Response", responseBody);
                    if (responseBody != null) {
                        try {
                            if (ResponseValidator.isValidData(responseBody)) {
                                JSONObject object = new JSONObject(responseBody.toString());
                                String responseCode = object.getString("Responsecode");
                                if (responseCode.equalsIgnoreCase("200")) {
                                    JSONArray districtList = object.getJSONArray("Transporterlist");
                                    if(districtList!= null && districtList.length() !=0){
                                        ArrayList<Selection> list = new ArrayList<>();
                                        for (int i = 0; i < districtList.length(); i++) {
                                            JSONObject listObj = districtList.getJSONObject(i);
                                            Selection selection = new Selection();
                                            if(listObj.has("transporterid"))
                                                selection.setLabel(listObj.getString("transporterid"));
                                            if(listObj.has("transportername"))
                                                selection.setValue(listObj.getString("transportername"));
                                            list.add(selection);
                                        }
                                        callback.onSuccess(list,callbackDirection);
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
            }, new o.a() {
                @Override
                public void a(t error) {
                    Log.d("ERROR", "error => " + error.toString());
                    k networkResponse = error.e;

                    if (networkResponse != null && networkResponse.a != null) {
                        t errorObj = new t(new String(error.e.a));
                        String body = new String(error.e.a);
                        System.out.println("Error data : " + body);

                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String responseCode = jsonObject.getString("ResponseCode");
                            Toast.makeText(activity, "Error Code : " + responseCode, Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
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
                    Map<String, String> paramV = new HashMap<>();
                    paramV.put("transportername", transporterName);
                    paramV.put("TokenId", TokenId);

                    return paramV;
                }
            };
            applyRetryPolicy(involvedCompaniesRequest);
            requestQueue.a(involvedCompaniesRequest);
        } else {
            NetworkUtil.showNoInternetDialog(activity);
        }
    }
}
