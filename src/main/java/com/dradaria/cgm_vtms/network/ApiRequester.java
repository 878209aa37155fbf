package com.dradaria.cgm_vtms.network;

import android.app.Activity;
import android.util.Log;

import com.dradaria.cgm_vtms.helper.ResponseValidator;
import com.dradaria.cgm_vtms.utils.NetworkUtil;

import e.a.a.n;
import e.a.a.o;
import e.a.a.t;
import e.a.a.v.l;
import e.a.a.v.m;

import java.util.Map;

import org.json.JSONObject;

public class ApiRequester extends BaseApiRequester{

    private Activity activity;


    public ApiRequester(Activity activity) {
        this.activity = activity;
    }


    public void sendRequest(final Map<String, String> params, final String url,
                            final String requestName, int requestMethodType, final ResponseCallback callback) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            n requestQueue = m.a(activity);

            l stringRequest = new l(requestMethodType, url,
                    new o.b<String>() {
                        @Override
                        public void a(String response) {
                            if (response != null) {
                                try {
                                    if (ResponseValidator.isValid(response.toString())) {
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
                    new o.a() {
                        @Override
                        public void a(t error) {
                            Log.d("ERROR", "error => " + error.toString());
                            callback.onError("VolleyError", requestName);
                        }
                    }) {
                @Override
                protected Map<String, String> v() {
                    Map<String, String> params1 = params;
                    return params1;
                }
            };
            applyRetryPolicy(stringRequest);
            requestQueue.a(stringRequest);
        } else {
            NetworkUtil.showNoInternetDialog(activity);
        }

    }


    public interface ResponseCallback {
        void onSuccess(String result, String requestName);

        void onError(String error, String requestName);
    }

}
