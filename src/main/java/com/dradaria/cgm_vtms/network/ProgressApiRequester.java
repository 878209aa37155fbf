/*
 * Works like the plain requester, but shows a non-cancelable loading dialog from just before the
 * request is queued until a response or error arrives. When a JSON response carries code "206", it
 * blanks the stored user fields, marks the user logged out and starts the login screen in a fresh
 * task. It then still hands that response to onSuccess. The dialog is created once per instance
 * and reused by every request sent through it.
 */
package com.dradaria.cgm_vtms.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.activity.LoginActivity;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.util.NetworkUtil;
import com.dradaria.cgm_vtms.util.PrefsHelper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class ProgressApiRequester extends BaseApiRequester{

    private Activity activity;
    private ProgressDialog progressDialog;

    public ProgressApiRequester(Activity activity) {
        this.activity = activity;
        // Built once here. Each sendRequest shows it and both listeners cancel it, so one dialog
        // serves every request this instance sends.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatProgressDialogStyle);
        // On API 18 and below, the dialog window's background is set to transparent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("" + activity.getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss it with back; only the listeners close it.
        progressDialog.setCancelable(false);
    }

    public void sendRequest(final Map<String, String> params,final String url,
                            final String requestName,int requestMethodType, final ResponseCallback callback){
        if(NetworkUtil.isNetworkAvailable(activity)){

            RequestQueue queue = Volley.newRequestQueue(activity);

            Log.e("Request",params.toString());
            Log.e("RequestURL",url);

            StringRequest stringRequest = new StringRequest(requestMethodType, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Cancelled before the null check and parsing, so the dialog closes
                            // even when the body is null or parsing fails.
                            progressDialog.cancel();
                            if (response != null) {
                                Log.d("Response",response);
                                try {
                                    // Only bodies that pass the validator and start with "{" after
                                    // trimming are parsed. An array or plain text skips the code
                                    // check and goes straight to onSuccess.
                                    if(ResponseValidator.isValidResponse(response.toString()) && response.trim().startsWith("{")){
                                        JSONObject obj = new JSONObject(response.toString());

                                        // Response code 206: clear the stored user data and go back to login
                                        if (obj.has("Responsecode")
                                                && obj.optString("Responsecode", "").equalsIgnoreCase("206")) {
                                            PrefsHelper prefsHelper = PrefsHelper.getInstance(activity, "CGMVTMS");
                                            prefsHelper.putBoolean("IS_LOGIN", false);
                                            prefsHelper.putString("USERID", "");
                                            prefsHelper.putString("USER_FIRSTNAME", "");
                                            prefsHelper.putString("USER_LASTNAME", "");
                                            prefsHelper.putString("USER_EMAIL", "");
                                            prefsHelper.putString("USER_MOBILE_NO", "");
                                            prefsHelper.putString("USER_CITYNAME", "");
                                            prefsHelper.putString("USER_DOB", "");
                                            prefsHelper.putString("USER_PROFILE_IMAGE", "");
                                            prefsHelper.putString("COMPANY_LOGO", "");
                                            prefsHelper.putString("ROLE_NAME", "");
                                            prefsHelper.putString("ADDRESS", "");
                                            // save() writes the blanked values before the login
                                            // screen is started.
                                            prefsHelper.save();


                                            Intent login = new Intent(activity, LoginActivity.class);
                                            // NEW_TASK together with CLEAR_TASK removes the
                                            // existing activities, so back does not return to the
                                            // screen that got the 206.
                                            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            activity.startActivity(login);
                                        }
                                    }
                                    // Called for every non-null body, including after a 206 has
                                    // sent the user to login. An exception from the callback is
                                    // caught below and reported as "responseError".
                                    callback.onSuccess(response,requestName);

                                }catch (Exception e){
                                    e.printStackTrace();
                                    callback.onError("responseError",requestName);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR","error => "+error.toString());
                            progressDialog.cancel();
                            callback.onError("VolleyError",requestName);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // Shown before queueing, so it is already up when either listener cancels it.
            progressDialog.show();
            applyRetryPolicy(stringRequest);
            queue.add(stringRequest);
        } else
            NetworkUtil.showNoInternetDialog(activity);
    }



    public interface ResponseCallback{
        void onSuccess(String result,String requestName);
        void onError(String error,String requestName);
    }
}
