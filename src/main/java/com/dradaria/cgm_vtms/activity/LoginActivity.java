/*
 * Runs the sign-in screen: it collects a username and password, sends them with the device's
 * Firebase messaging token to the login endpoint through ProgressApiRequester, and handles the
 * reply in loginCallback. A 200 reply saves the user's profile to the "CGMVTMS" preferences and
 * opens HomeSlider, while a 201 reply counts as a failed attempt. After three failed attempts the
 * next press hides the login button and starts a three-minute CountDownTimer. The time left on
 * that timer is written to preferences on pause and read back in onCreate, so reopening the screen
 * resumes the lockout. onResume skips straight to HomeSlider whenever a user id is already stored.
 */
package com.dradaria.cgm_vtms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.customView.ShowHidePasswordEditText;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.util.AppInitializer;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    LinearLayout mainLayout, timerLayout;
    EditText usernameField;
    ShowHidePasswordEditText passwordField;
    TextView loginButton, forgotPasswordButton;
    TextView timerText;

    /**
     * Failed-login counter, raised only by a 201 reply. The click handler locks above 2 and
     * lockLogin acts above 3, and onCreate sets it to 4 when restoring a lockout. It is not
     * persisted, so a recreated activity starts at 0 unless a lockout is restored.
     */
    int loginAttempts = 0;

    /**
     * Receives the replies to login requests; any reply tagged with a responseType other than
     * "UserLogin" is ignored.
     */
    ProgressApiRequester.ResponseCallback loginCallback = new ProgressApiRequester.ResponseCallback() {

        @Override
        public void onSuccess(String response, String responseType) {

            if (!TextUtils.equals(responseType, "UserLogin")) {
                return;
            }

            try {

                // Assigned on every path that reaches toast.show(); the only path without a toast
                // is the early return for codes other than 200 and 201.
                Toast toast;
                //=== VALIDATE SERVER RESPONSE ===//
                if (ResponseValidator.isValidResponse(response.toString())) {

                    //=== CONVERT RESULT TO JSON ===//
                    JSONArray tempArray = new JSONArray(response.toString());

                    //==DECLARE A TEMP OBJ ===//
                    JSONObject tempObj;

                    //==DECLARE RESPONSE CODE ==//
                    String responseCode = "";

                    //== DECLARE N ASSIGN THERE DEFAULT VALUE ===//
                    int user_id = 0;
                    // Defaults stored when the reply omits a field or sends null: "NA" for names,
                    // email and mobile, empty for the rest.
                    String first_name = "NA", last_name = "NA", email = "NA", mobile = "NA", city = "";
                    // user_birthdate is never read from the reply, so USER_DOB is always saved as
                    // "NA".
                    String user_birthdate = "NA";
                    String profile_image = "";
                    String user_company = "";
                    String user_role = "";
                    String token_id = "";

                    //LOOP TO FETCH DATA FROM SERVER RESPONSE
                    for (int i = 0; i < tempArray.length(); i++) {
                        //=== GET OBJ AT i-th POSITON ===//
                        tempObj = tempArray.getJSONObject(i);

                        //== GET RESPONSE CODE == /
                        if (tempObj.has("responsecode") && !tempObj.isNull("responsecode")) {
                            // Each object that carries a responsecode overwrites the earlier one,
                            // so the last such object decides the outcome.
                            responseCode = tempObj.getString("responsecode");
                        }

                        //== IF RESPONSE CODE IS 200 THEN GET FIELDS FROM TEMPARARY JSON OBJECT ==//
                        if (responseCode.equalsIgnoreCase("200")) {
                            //==GET USER-ID
                            if (tempObj.has("userid") && !tempObj.isNull("userid")) {
                                // getInt throws JSONException on a non-numeric userid, which lands
                                // in the catch below and leaves the screen without any toast.
                                user_id = tempObj.getInt("userid");
                            }
                            if (tempObj.has("firstname") && !tempObj.isNull("firstname")) {
                                first_name = tempObj.getString("firstname");
                            }
                            if (tempObj.has("lastname") && !tempObj.isNull("lastname")) {
                                last_name = tempObj.getString("lastname");
                            }
                            if (tempObj.has("emailid") && !tempObj.isNull("emailid")) {
                                email = tempObj.getString("emailid");
                            }
                            if (tempObj.has("mobileno") && !tempObj.isNull("mobileno")) {
                                mobile = tempObj.getString("mobileno");
                            }
                            if (tempObj.has("profileimage") && !tempObj.isNull("profileimage")) {
                                profile_image = tempObj.getString("profileimage");
                            }
                            if (tempObj.has("companylogo") && !tempObj.isNull("companylogo")) {
                                user_company = tempObj.getString("companylogo");
                            }
                            if (tempObj.has("rolename") && !tempObj.isNull("rolename")) {
                                user_role = tempObj.getString("rolename");
                            }
                            if (tempObj.has("addresscurrent") && !tempObj.isNull("addresscurrent")) {
                                // addresscurrent is saved under the ADDRESS key, while
                                // USER_CITYNAME is saved as "NA" whatever the reply holds.
                                city = tempObj.getString("addresscurrent");
                            }
                            if (tempObj.has("TokenId") && !tempObj.isNull("TokenId")) {
                                token_id = tempObj.getString("TokenId");
                            }
                        }
                    }

                    //== IF RESPONSE CODE NOT EQUAL TO 200 THEN AVOID THAT CODE AND RETURN ===//
                    if (!responseCode.equalsIgnoreCase("200")) {

                        //=== IF RESPONSE CODE NOT EQUAL TO 201 THEN RETURN WITHOUT A MESSAGE ===//
                        if (!responseCode.equalsIgnoreCase("201")) {
                            // Codes other than 200 and 201, including a reply with no responsecode
                            // at all, neither count an attempt nor show a message.
                            return;
                        }
                        // Only this branch advances the counter; three 201 replies bring it to 3,
                        // which the click handler treats as locked on the next press.
                        loginAttempts++;
                        //=== SHOW INVALID USER CREDENTIAL ===//
                        toast = Toast.makeText(LoginActivity.this, "" + getString(R.string.invalogcre), Toast.LENGTH_SHORT);

                    }
                    else {

                        //REGISTER PREFERENCES CLASS
                        PrefsHelper preference = PrefsHelper.getInstance(LoginActivity.this, "CGMVTMS");

                        //REGISTER Is_LOGIN -> TRUE
                        preference.putBoolean("IS_LOGIN", Boolean.TRUE);

                        //REGISTER USER_ID
                        preference.putString("USERID", "" + user_id);

                        //REGISTER USER_FIRST_NAME
                        preference.putString("USER_FIRSTNAME", first_name);

                        //REGISTER USER_LAST_NAME
                        preference.putString("USER_LASTNAME", last_name);

                        //REGISTER USER_EMAIL
                        preference.putString("USER_EMAIL", email);

                        //REGISTER USER_M0BILE
                        preference.putString("USER_MOBILE_NO", mobile);

                        //REGISTER USER_CITY
                        preference.putString("USER_CITYNAME", "NA");

                        //REGISTER USER_DOB
                        preference.putString("USER_DOB", user_birthdate);

                        //REGISTER USER_PROFILE_IMAGE
                        preference.putString("USER_PROFILE_IMAGE", profile_image);

                        //REGISTER USER_COMPANY
                        preference.putString("COMPANY_LOGO", user_company);

                        //REGISTER USER_ROLE
                        preference.putString("ROLE_NAME", user_role);

                        //REGISTER USER_CURRENT_ADDRESS
                        preference.putString("ADDRESS", city);

                        //REGISTER TOKEN_ID
                        preference.putString("TOKENID", token_id);

                        //SAVE ALL KEY VALUE PAIR TO PREFERENCES
                        preference.save();


                        //GO TO HOME ACTIVITY
                        Intent intent = new Intent(LoginActivity.this, HomeSlider.class);
                        // finish() removes the login screen, so pressing back from HomeSlider does
                        // not return here.
                        startActivity(intent);
                        finish();

                        //=== SHOW LOGIN SUCCESS ===//
                        toast = Toast.makeText(LoginActivity.this, "" + getString(R.string.loginsuccess), Toast.LENGTH_SHORT);
                    }

                } else {
                    //=== IF SERVER RESPONSE IS NULL OR NOT VALID THEN VALIDATE RESPONSE RETURN FALSE THEN SHOW TOAST INVALID RESPONSE ===//
                    toast = Toast.makeText(LoginActivity.this, "" + getString(R.string.invalidserverresposponse), Toast.LENGTH_SHORT);
                }

                //SHOW TOAST
                toast.show();
            } catch (JSONException e) {
                // A malformed array or object, or a wrongly typed field, ends here with no toast
                // and no saved data, because the preferences are written only after parsing
                // completes.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String response, String responseType) {
            // Network or server failures show a generic message and do not count as a failed
            // login.
            Toast.makeText(LoginActivity.this, "" + getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * LOCK THE LOGIN BUTTON AND START THE COUNT DOWN WHEN MORE THAN THREE ATTEMPTS HAVE FAILED
     */
    private void lockLogin() {

        // Acts only above 3; onCreate sets the count to 4 before calling this, so a restored
        // lockout always passes the check.
        if (loginAttempts > 3) {
            loginButton.setVisibility(View.GONE);
            timerLayout.setVisibility(View.VISIBLE);
            forgotPasswordButton.setEnabled(false);
            // Cleared so no stale text shows before the first tick.
            timerText.setText("");
            startCountdown();
        }
    }

    /**
     * Lockout length in milliseconds, 3 × 60 × 1000 = 180000. onCreate replaces it with the saved
     * remaining time, and onFinish restores the full three minutes for the next lockout.
     */
    long lockoutMillis = 3 * 60 * 1000; // 3 minutes
    long remainingSeconds = 0;
    /**
     * Updated on each tick and reset to 0 on finish. onPause saves it, so when no countdown has
     * run it stays 0 and no lockout is saved.
     */
    long remainingMillis = 0;  // to store what's left on pause
    CountDownTimer countDownTimer;

    //COUNT DOWN TIMER FOR SET TIME AFTER COMPLETE THAT TIMER THEN CLEAR COUNT DOWN TIMER AND REFRESH THAT SCREEN
    private void startCountdown() {

        // Counts down lockoutMillis with one tick every 1000 ms; onDestroy cancels the timer held
        // in this field.
        countDownTimer = new CountDownTimer(lockoutMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                remainingSeconds = millisUntilFinished / 1000;

                // Shows seconds while 60 or fewer are left, and whole minutes above that using
                // integer division. For example, 150000 ms is 150 s, so minutes = 150000 / 60000 =
                // 2, while 45000 ms shows 45 seconds. Minutes round down, so 119000 ms reads as 1
                // minute.
                if (remainingSeconds <= 60) {
                    // Show seconds remaining
                    timerText.setText(remainingSeconds + " " + getString(R.string.secremain));
                } else {
                    // Show minutes remaining
                    long minutes = millisUntilFinished / 60000;
                    timerText.setText(minutes + " " +  getString(R.string.minremain));
                }

            }


            public void onFinish() {
                // Clears the counters and writes 0 so a later onCreate does not restore a lockout,
                // then brings the login button back.
                remainingSeconds = 0;
                remainingMillis = 0;
                loginAttempts = 0;
                lockoutMillis = 3 * 60 * 1000;

                PrefsHelper preference = PrefsHelper.getInstance(LoginActivity.this, "CGMVTMS");
                preference.putString("REMAININGLOGINCOUNT", "" + 0);
                preference.save();

                loginButton.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.GONE);
                forgotPasswordButton.setEnabled(true);
                timerText.setText("");
            }

        }.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        try {
            //=== INITIALIZE UI COMPONENT ===//
            usernameField = findViewById(R.id.input_username);
            passwordField = findViewById(R.id.input_password);
            loginButton = findViewById(R.id.btn_login);
            forgotPasswordButton = findViewById(R.id.forgotPwdBtn);
            mainLayout = findViewById(R.id.ln_main);
            timerText = findViewById(R.id.txtTimer);
            timerLayout = findViewById(R.id.lnTimer);

            PrefsHelper preference = PrefsHelper.getInstance(LoginActivity.this, "CGMVTMS");
            String remainingCount = preference.getString("REMAININGLOGINCOUNT", "");
            // An empty or missing value counts as 0, meaning no lockout; otherwise the value is
            // the millisecond count written by onPause or onFinish.
            long lockTime = Long.parseLong(remainingCount.equalsIgnoreCase("")? "0" : remainingCount);
            // A positive value resumes the lockout for only the time that was left; for example,
            // 95000 ms restarts a 95-second countdown.
            if (lockTime > 0) {
                lockoutMillis = lockTime;
                loginAttempts = 4;
                lockLogin();
            }

            //=== VALIDATION AND API CALL FOR LOGIN ===//
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //=== GET VALUE FROM UI COMPONENT ===//
                        String username = usernameField.getText().toString().trim();
                        // The password is sent only as AppInitializer.toHex of
                        // AppInitializer.sha256 of the trimmed text. The emptiness check below
                        // reads the raw field so that it tests what the user typed, not the
                        // encoded value.
                        String password = AppInitializer.toHex(AppInitializer.sha256(passwordField.getText().toString().trim()));
                        String fcmToken = FirebaseInstanceId.getInstance().getToken();

                        //== vALIDATE TOKEN ==//
                        if (fcmToken == null || fcmToken.equalsIgnoreCase("null") || fcmToken.equalsIgnoreCase("")) {
                            fcmToken = "";
                        }

                        if (fcmToken.equalsIgnoreCase("")) {
                            Toast.makeText(LoginActivity.this, "" + getString(R.string.tokennofound), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //=== VERIFY USER CREDENTIAL ===//
                        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                            AppInitializer.showSnackbar(mainLayout, "" + getString(R.string.plsenvalidcre));
                            return;
                        }

                        // After three 201 replies the count is 3, so the fourth press starts the
                        // countdown instead of sending a request.
                        if (loginAttempts > 2) {
                            loginButton.setVisibility(View.GONE);
                            timerLayout.setVisibility(View.VISIBLE);
                            forgotPasswordButton.setEnabled(false);
                            startCountdown();
                            return;
                        }

                        //=== SEND REQUEST TO SERVER FOR LOGIN ===//
                        Map<String, String> key_value = new HashMap<>();
                        key_value.put("Username", username);
                        key_value.put("Password", password);
                        key_value.put("fcmtoken", fcmToken);
                        key_value.put("DeviceType", "Android");

                        // Logs only the key names, not the entered values.
                        System.out.println("MM_Login_Param : " + key_value.keySet());

                        new ProgressApiRequester(LoginActivity.this).sendRequest(key_value,
                                "https://api.example/Mobile_API_Beta/API/Values/UserLogin_V2", "UserLogin",
                                Request.Method.POST, loginCallback);

                    } catch (Exception e) {
                        // Any exception while reading the fields or building the request is only
                        // logged, and no request is sent.
                        e.printStackTrace();
                    }
                }
            });

            forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, ForgetPasswordSelectionActivity.class);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        PrefsHelper preference = PrefsHelper.getInstance(LoginActivity.this, "CGMVTMS");
        // Saves the last tick's remaining time so onCreate can resume the lockout; outside a
        // countdown this writes 0. The timer itself is not stopped here and keeps running while
        // the screen is paused.
        preference.putString("REMAININGLOGINCOUNT", "" + remainingMillis);
        preference.save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the views of a destroyed activity; a remaining time
        // saved in onPause still restores the lockout on the next onCreate.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //CHECK USER LOGIN OR NOT THEN IF TRUE THEN REDIRECT TO HOME ACTIVITY
    @Override
    protected void onResume() {
        super.onResume();
        PrefsHelper preference = PrefsHelper.getInstance(LoginActivity.this, "CGMVTMS");
        String user_id = preference.getString("USERID", "");

        // A stored USERID, which a 200 login writes, sends the user past this screen on every
        // resume, including the first one right after onCreate.
        if (!user_id.equalsIgnoreCase("")) {
            startActivity(new Intent(LoginActivity.this, HomeSlider.class));
            finish();
        }
    }

}
