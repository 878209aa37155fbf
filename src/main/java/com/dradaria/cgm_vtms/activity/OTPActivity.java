/*
 * Runs the one-time-code step of password recovery. It reads USER_SELECTION_TYPE and
 * USER_MOBILE_NO from the "CGMVTMS" preferences, where type "1" means the stored value is a mobile
 * number and "2" means an email address. It uses them to show where the code went, to resend it
 * and to verify the entered code. Both requests go through ProgressApiRequester to otpCallback,
 * which tells them apart by the responseType tag "ForgotPasswordOTP" or "VERIFYOTP". A 200 verify
 * reply opens ChangedPasswordActivity and closes this screen.
 */
package com.dradaria.cgm_vtms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.customView.CustomButton;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.goodiebag.pinview.Pinview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener {

    Pinview otpInput;
    CustomButton verifyButton, resendButton;
    TextView mobileNumberText, sentToText;
    ImageView backButton;

    /**
     * A single callback serves both the resend and the verify requests, branching on responseType;
     * replies with any other tag are ignored.
     */
    ProgressApiRequester.ResponseCallback otpCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String responseType) {

            if (TextUtils.equals(responseType, "ForgotPasswordOTP")) {
                try {
                    Toast toast;

                    if (ResponseValidator.isValidResponse(response.toString())) {
                        JSONArray tempArray = new JSONArray(response.toString());
                        JSONObject tempObj;
                        String responseCode = "";

                        // As with the login reply, the last object carrying a responsecode decides
                        // the result.
                        for (int i = 0; i < tempArray.length(); i++) {
                            tempObj = tempArray.getJSONObject(i);
                            if (tempObj.has("responsecode") && !tempObj.isNull("responsecode")) {
                                responseCode = tempObj.getString("responsecode");
                            }
                        }

                        // 200 confirms the resend and 201 shows the invalid-mobile-number message,
                        // even for the email type; any other code returns without a toast.
                        if (responseCode.equalsIgnoreCase("200")) {
                            toast = Toast.makeText(OTPActivity.this, "" + getString(R.string.otpsentsucces), Toast.LENGTH_SHORT);
                        } else if (responseCode.equalsIgnoreCase("201")) {
                            toast = Toast.makeText(OTPActivity.this, "" + getString(R.string.invalidmobileno), Toast.LENGTH_SHORT);
                        } else {
                            return;
                        }

                    } else {
                        toast = Toast.makeText(OTPActivity.this, "" + getString(R.string.invalidserverresposponse), Toast.LENGTH_SHORT);
                    }

                    toast.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(responseType, "VERIFYOTP")) {
                try {
                    // An invalid reply to a verify request shows nothing, unlike the resend
                    // branch.
                    if (ResponseValidator.isValidResponse(response.toString())) {
                        JSONArray tempArray = new JSONArray(response.toString());
                        JSONObject tempObj;
                        String responseCode = "";

                        for (int i = 0; i < tempArray.length(); i++) {
                            tempObj = tempArray.getJSONObject(i);
                            if (tempObj.has("responsecode") && !tempObj.isNull("responsecode")) {
                                responseCode = tempObj.getString("responsecode");
                            }
                        }

                        // Any code other than 200, including a reply with no responsecode, is
                        // reported as a code that did not match.
                        if (responseCode.equalsIgnoreCase("200")) {
                            Intent i = new Intent(OTPActivity.this, ChangedPasswordActivity.class);
                            startActivity(i);
                            // finish() keeps the user from going back to this step after a
                            // successful check.
                            finish();
                        } else {
                            Toast.makeText(OTPActivity.this, "" + getString(R.string.otp_not_matched), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String response, String responseType) {
            Toast.makeText(OTPActivity.this, "" + getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        //initialize views
        otpInput = findViewById(R.id.edtOTP);
        verifyButton = findViewById(R.id.verifyOTPBtn);
        resendButton = findViewById(R.id.resendOTPBtn);
        mobileNumberText = findViewById(R.id.txtMobileNo);
        sentToText = findViewById(R.id.txtSentTo);
        backButton = findViewById(R.id.img_back);

        //back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pin only shakes the button, and no request is sent.
                if (TextUtils.isEmpty(otpInput.getValue().toString())) {
                    verifyButton.startAnimation(AnimationUtils.loadAnimation(OTPActivity.this, R.anim.shake_error));
                } else {

                    verifyOTP();
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // USER_MOBILE_NO holds either the mobile number or the email, depending on the
                // type, which is why it is sent as EmailID for type "2".
                String mobileNo = PrefsHelper.getInstance(OTPActivity.this, "CGMVTMS").getString("USER_MOBILE_NO", "");
                String type = PrefsHelper.getInstance(OTPActivity.this, "CGMVTMS").getString("USER_SELECTION_TYPE", "");


                // Types other than "1" and "2" send nothing.
                if (type.equalsIgnoreCase("1")) {
                    Map<String, String> key_value = new HashMap<>();
                    key_value.put("MobileNo", mobileNo);

                    new ProgressApiRequester(OTPActivity.this).sendRequest(key_value,
                            "https://api.example/Mobile_API_Beta/API/Values/ForgotPasswordMobileNo_V2", "ForgotPasswordOTP",
                            Request.Method.POST, otpCallback);
                } else if (type.equalsIgnoreCase("2")) {
                    Map<String, String> key_value = new HashMap<>();
                    key_value.put("EmailID", mobileNo);

                    new ProgressApiRequester(OTPActivity.this).sendRequest(key_value,
                            "https://api.example/Mobile_API_Beta/API/Values/ForgotPasswordEmail_V2", "ForgotPasswordOTP",
                            Request.Method.POST, otpCallback);
                }
            }
        });

        //get data from shared preference
        String type = PrefsHelper.getInstance(OTPActivity.this, "CGMVTMS").getString("USER_SELECTION_TYPE", "");
        String mobileNo = "", val = "";
        if (type.equalsIgnoreCase("1")) {
            sentToText.setText("" + getString(R.string.sizdigitotpmobile));
            mobileNo = PrefsHelper.getInstance(OTPActivity.this, "CGMVTMS").getString("USER_MOBILE_NO", "");
            // Only 10- or 13-character numbers are masked, as six asterisks plus the last four
            // characters and a period; for example, a 10-digit number ending 4321 shows
            // "******4321.". Other lengths leave the text as laid out.
            if (mobileNo.length() == 10 || mobileNo.length() == 13) {
                val = "******";
                val += mobileNo.substring(mobileNo.length() - 4) + ".";
                mobileNumberText.setText(val.toString());
            }
        } else if (type.equalsIgnoreCase("2")) {
            sentToText.setText("" + getString(R.string.sizdigitotpemail));
            mobileNo = PrefsHelper.getInstance(OTPActivity.this, "CGMVTMS").getString("USER_MOBILE_NO", "");
            // Email destinations are shown in full.
            mobileNumberText.setText(mobileNo.toString());
        }

    }

    private void verifyOTP() {
        String type = PrefsHelper.getInstance(OTPActivity.this, "CGMVTMS").getString("USER_SELECTION_TYPE", "");
        String mobileNo = PrefsHelper.getInstance(OTPActivity.this, "CGMVTMS").getString("USER_MOBILE_NO", "");

        // Check "1" sends the mobile number with an empty EmailID. The else branch handles every
        // other type, even an empty one, as email with Check "2", whereas the resend handler sends
        // nothing for unknown types.
        if (type.equalsIgnoreCase("1")) {
            Map<String, String> key_value = new HashMap<>();
            key_value.put("EmailID", "");
            key_value.put("Check", "1");
            // The pin is read when the button is pressed, so each press sends the current value.
            key_value.put("OTP", "" + otpInput.getValue().toString());
            key_value.put("MobileNo", mobileNo);

            new ProgressApiRequester(OTPActivity.this).sendRequest(key_value,
                    "https://api.example/Mobile_API_Beta/API/Values/OTPCheck", "VERIFYOTP",
                    Request.Method.POST, otpCallback);
        } else {
            Map<String, String> key_value = new HashMap<>();
            key_value.put("EmailID", mobileNo);
            key_value.put("Check", "2");
            key_value.put("OTP", "" + otpInput.getValue().toString());
            key_value.put("MobileNo", "");

            new ProgressApiRequester(OTPActivity.this).sendRequest(key_value,
                    "https://api.example/Mobile_API_Beta/API/Values/OTPCheck", "VERIFYOTP",
                    Request.Method.POST, otpCallback);
        }


    }

    @Override
    public void onClick(View v) {

    }
}
