/*
 * Sends a Volley string request with the caller's parameters, URL and HTTP method, and returns the
 * raw response text through a callback tagged with the caller's request name. Each call makes a
 * new request queue and applies the shared retry policy from the base class. Without a network, a
 * no-internet dialog is shown and the callback never runs. Failures come back as the strings
 * "responseError" or "VolleyError".
 */
package com.dradaria.cgm_vtms.network;

import android.app.Activity;
import android.util.Log;

import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.util.NetworkUtil;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class ApiRequester extends BaseApiRequester{

    private Activity activity;


    public ApiRequester(Activity activity) {
        this.activity = activity;
    }


    /**
     * requestMethodType takes Volley's Request.Method constants. params are returned from
     * getParams, which Volley uses as the form body for methods that carry one.
     */
    public void sendRequest(final Map<String, String> params, final String url,
                            final String requestName, int requestMethodType, final ResponseCallback callback) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestQueue requestQueue = Volley.newRequestQueue(activity);

            StringRequest stringRequest = new StringRequest(requestMethodType, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A null body calls neither callback.
                            if (response != null) {
                                try {
                                    // The body is parsed only when it passes the validator and
                                    // starts with "{" after trimming. A JSON parse failure, or an
                                    // exception thrown from onSuccess itself, lands in the catch
                                    // and becomes onError with "responseError".
                                    if (ResponseValidator.isValidResponse(response.toString()) && response.trim().startsWith("{")) {
                                        JSONObject obj = new JSONObject(response.toString());

                                        if (obj.has("Responsecode")) {
                                            obj.optString("Responsecode", "");
                                        }
                                    }

                                    System.out.println(requestName + " API Request : " + params.toString());
                                    Log.e("RequestURL",url);
                                    System.out.println(requestName + " API Response : " + response);
                                    callback.onSuccess(response, requestName);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    callback.onError("responseError", requestName);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            callback.onError("VolleyError", requestName);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // Sets the base class's timeout and single retry before the request is queued.
            applyRetryPolicy(stringRequest);
            requestQueue.add(stringRequest);
        } else {
            NetworkUtil.showNoInternetDialog(activity);
        }

    }


    public interface ResponseCallback {
        void onSuccess(String result, String requestName);

        void onError(String error, String requestName);
    }

}
