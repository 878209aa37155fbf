/*
 * Runs a two-stage sign-up screen. On the first register press only the mobile number is sent, to
 * request a one-time code. The code in the response is kept in otp, and a dialog asks the user to
 * type it. A match sets a preference flag to "1", shows the name and password rows and locks the
 * number field. The next press then checks every field, the password pattern and the confirmation,
 * and posts the full registration. All three requests share apiCallback, which branches on the
 * request tag. onCreate resets the flag to "0", so each visit starts at the first stage.
 */
package com.dradaria.cgm_vtms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.customView.ShowHidePasswordEditText;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRegistraction extends AppCompatActivity {

    ImageView backImage;
    ShowHidePasswordEditText passwordField, confirmPasswordField;

    LinearLayout alreadyAccountLayout, newPasswordLayout, confirmPasswordLayout, firstNameLayout, lastNameLayout;

    TextView registerButton;
    EditText mobileNumberField, firstNameField, lastNameField, otpEdit;

    /**
     * mobileNo is captured on each register press and reused by the resend request; otp holds the
     * code parsed from the latest verification response and is what the code dialog compares
     * against.
     */
    String mobileNo = "", password = "", otp = "";
    /**
     * Filled on each register press but sent only with the final registration request.
     */
    String deviceToken = "", imei = "", firstName = "", lastName = "";

    /**
     * Requires the whole string to contain at least one digit, one upper-case letter and one of @
     * # $ %, to have no whitespace and to be 6 to 50 characters long; for example "Abc@12" passes,
     * while "abc@12" fails for lacking an upper-case letter and "Ab@1" fails for length. The
     * pattern is compiled again on every call.
     */
    public static boolean validatePassword(String password) {
        Pattern pattern;
        Matcher matcher;

        String PASSWORD_PATTERN =
                "^" +
                        "(?=.*[0-9])" +         //at least 1 digit
                        "(?=.*[A-Z])" +         //at least 1 upper case letter
                        "(?=.*[@#$%])" +        //any of special character
                        "(?=\\S+$)" +           //no white spaces
                        ".{6,50}" +               //6 to 50 characters
                        "$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();
    }

    /**
     * Every field that is empty after trimming gets its error, so the user sees all missing
     * entries at once; each requestFocus moves focus, so the last empty field in this order ends
     * up focused unless the block below moves it.
     */
    private boolean validateFields() {
        if (TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
            mobileNumberField.setError("Enter mobile No");
            mobileNumberField.requestFocus();
        }
        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            firstNameField.setError("Enter firstname");
            firstNameField.requestFocus();
        }
        if (TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
            lastNameField.setError("Enter lastname");
            lastNameField.requestFocus();
        }
        if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            passwordField.setError("Enter password");
            passwordField.requestFocus();
        }
        if (TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
            confirmPasswordField.setError("Enter password again");
            confirmPasswordField.requestFocus();
        }

        boolean allValidationsPassed = true;

        // If any field is empty the method returns false and focus moves to the first empty one
        // among mobile number, password and confirmation; when only a name is empty, the focus set
        // by the checks above stays.
        if (TextUtils.isEmpty(mobileNumberField.getText().toString().trim()) || TextUtils.isEmpty(firstNameField.getText().toString().trim()) ||
                TextUtils.isEmpty(lastNameField.getText().toString().trim()) || TextUtils.isEmpty(passwordField.getText().toString().trim()) ||
                TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
            allValidationsPassed = false;

            if (TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
                mobileNumberField.requestFocus();
            } else if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                passwordField.requestFocus();
            } else if (TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
                confirmPasswordField.requestFocus();
            }
            return allValidationsPassed;
        }

        if (TextUtils.isEmpty(mobileNumberField.getText().toString().trim()) && TextUtils.isEmpty(firstNameField.getText().toString().trim()) &&
                TextUtils.isEmpty(lastNameField.getText().toString().trim()) && TextUtils.isEmpty(passwordField.getText().toString().trim()) &&
                TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
            allValidationsPassed = false;
            mobileNumberField.requestFocus();
        }
        return allValidationsPassed;
    }

    /**
     * Fails and flags the field only when the trimmed number is empty; any non-empty text passes
     * here, and the length rule is applied by the register handler.
     */
    private boolean validateMobile() {
        if (TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
            mobileNumberField.setError("Enter mobile No");
            mobileNumberField.requestFocus();
        }

        boolean allValidationsPassed = true;

        if (TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
            allValidationsPassed = false;

            if (TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
                mobileNumberField.requestFocus();
            }

            return allValidationsPassed;
        }

        if (TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
            allValidationsPassed = false;
            mobileNumberField.requestFocus();
        }
        return allValidationsPassed;
    }

    /**
     * Builds a full-width, centered dialog from password_info_popup with a 0.7 dim behind it;
     * assigning flags replaces the window's existing flags with just FLAG_DIM_BEHIND. Its cancel
     * view only dismisses the dialog.
     */
    public void showPasswordInfoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_info_popup);

        Window window = dialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.dimAmount = 0.7f;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        dialog.getWindow().setAttributes(layoutParams);

        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the device ID through TelephonyManager and falls back to the empty string when a
     * SecurityException is thrown; the result is sent as imeino in the registration request.
     */
    public String getImei() {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so OK is the only way out, and it
     * both dismisses the dialog and finishes this activity.
     */
    public void showRegisterSuccessDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View view = layoutInflaterAndroid.inflate(R.layout.dialog_register_success, null);
        builder.setView(view);
        builder.setCancelable(false);

        Button okBtn = view.findViewById(R.id.ok_btn);
        ImageView imgicon = view.findViewById(R.id.imgicon);
        TextView txt_message = view.findViewById(R.id.txt_message);
        txt_message.setText(msg.toString());

        final AlertDialog dialog = builder.create();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                finish();

            }
        });

        dialog.show();
    }

    /**
     * Opened from apiCallback when the first verification request answers with status "0200". Each
     * call inflates a new non-cancelable dialog and points otpEdit at that dialog's input.
     */
    public void showOtpDialog() {

        final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(UserRegistraction.this);
        // this is set the view from XML inside AlertDialog
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(UserRegistraction.this);
        final View view = layoutInflaterAndroid.inflate(R.layout.mobile_number_verification_alert_dailog, null);

        alertDialog.setView(view);

        alertDialog.setCancelable(false);

        otpEdit = view.findViewById(R.id.edt_otp);
        Button submitBtn = view.findViewById(R.id.submit_button_alert_dialog);
        Button cancelBtn = view.findViewById(R.id.cancel_button_alert_dialog);
        TextView resendotpbtn = view.findViewById(R.id.otp_resendBtn);

        final androidx.appcompat.app.AlertDialog dialog = alertDialog.create();

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(otpEdit.getText().toString().trim())) {
                    // Compares the typed text with otp from the last verification or resend
                    // response; TextUtils.equals compares character content, so the Editable can
                    // be passed directly.
                    if (TextUtils.equals(otp, otpEdit.getText())) {
                        dialog.dismiss();
                        PrefsHelper prefsHelper = PrefsHelper.getInstance(UserRegistraction.this, "CGMVTMS");
                        // This flag is what makes the next register press skip the code request
                        // and run full field validation.
                        prefsHelper.putString("MOBILENOVERIFY", "1");
                        prefsHelper.save();
                        newPasswordLayout.setVisibility(View.VISIBLE);
                        confirmPasswordLayout.setVisibility(View.VISIBLE);
                        firstNameLayout.setVisibility(View.VISIBLE);
                        lastNameLayout.setVisibility(View.VISIBLE);
                        // Locking the field keeps the number read on later presses equal to the
                        // one that was verified.
                        mobileNumberField.setEnabled(false);
                        mobileNumberField.setFocusable(false);
                        mobileNumberField.setFocusableInTouchMode(false);
                        passwordField = findViewById(R.id.PasswordETxt);
                        confirmPasswordField = findViewById(R.id.confirmPasswordETxt);
                    } else {
                        Toast.makeText(UserRegistraction.this, "OTP not matched.Please enter valid OTP", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UserRegistraction.this, "Please enter otp", Toast.LENGTH_SHORT).show();
                }
            }
        });

        resendotpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resends for the mobileNo captured on the last register press; the distinct tag
                // routes the answer to the resend branch, which updates otp and shows a toast
                // without opening another dialog.
                final Map<String, String> reqParams = new HashMap<>();

                reqParams.put("mobileno", mobileNo);

                new ProgressApiRequester(UserRegistraction.this)
                        .sendRequest(reqParams, "https://vehicle-portal.example/Mobile_API_Beta/API/Values/RegisterUserOTPVerification", "RegisterUserOTPVerificationReSend", Request.Method.POST, apiCallback);


            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves MOBILENOVERIFY unchanged, so with it still "0" the next
                // register press requests a new code.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * A single handler serves all three requests, and the tag passed to sendRequest picks the
     * branch. Responses rejected by ResponseValidator are dropped without a message, and any
     * parsing exception is only printed.
     */
    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            try {

                if (TextUtils.equals(tag, "RegisterUserOTPVerification")) {
                    if (!ResponseValidator.isValidResponse(response.toString())) return;
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String statuscode = jsonObject.getString("statuscode");
                    if (statuscode.equalsIgnoreCase("0200")) {
                        String data = jsonObject.getString("data");
                        // data holds a JSON array as a string; each element with a non-null otp
                        // overwrites the stored value, so the last one wins, and an array without
                        // any leaves the previous otp in place.
                        JSONArray jsonArray_2 = new JSONArray(data);
                        for (int j = 0; j < jsonArray_2.length(); j++) {
                            JSONObject jsonObject_1 = jsonArray_2.getJSONObject(j);
                            if (jsonObject_1.has("otp") && !jsonObject_1.isNull("otp")) {
                                otp = jsonObject_1.getString("otp");
                            }

                        }

                        // The dialog opens only after otp has been updated from this response.
                        showOtpDialog();

                    } else if (statuscode.equalsIgnoreCase("0201")) {
                        Toast.makeText(UserRegistraction.this, "Mobile number already registered.", Toast.LENGTH_SHORT).show();
                    }

                } else if (TextUtils.equals(tag, "RegisterUserOTPVerificationReSend")) {
                    if (!ResponseValidator.isValidResponse(response.toString())) return;
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String statuscode = jsonObject.getString("statuscode");
                    if (statuscode.equalsIgnoreCase("0200")) {
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray_2 = new JSONArray(data);
                        for (int j = 0; j < jsonArray_2.length(); j++) {
                            JSONObject jsonObject_1 = jsonArray_2.getJSONObject(j);
                            if (jsonObject_1.has("otp") && !jsonObject_1.isNull("otp")) {
                                otp = jsonObject_1.getString("otp");
                            }
                        }
                        Toast.makeText(UserRegistraction.this, "OTP sent successfully.", Toast.LENGTH_SHORT).show();
                    } else if (statuscode.equalsIgnoreCase("0201")) {
                        Toast.makeText(UserRegistraction.this, "Mobile number already registered.", Toast.LENGTH_SHORT).show();
                    }
                } else if (TextUtils.equals(tag, "RegisterUser")) {
                    if (!ResponseValidator.isValidResponse(response.toString())) return;
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String statuscode = jsonObject.getString("statuscode");
                    if (statuscode.equalsIgnoreCase("0200")) {

                        showRegisterSuccessDialog("Registered successfully.");
                    } else if (statuscode.equalsIgnoreCase("0700")) {
                        Toast.makeText(UserRegistraction.this, "User already registered.", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String response, String tag) {
            // startsWith matches both the verification tag and its resend variant, because
            // "RegisterUserOTPVerificationReSend" begins with the former; registration errors get
            // the generic message.
            if (tag.startsWith("RegisterUserOTPVerification")) {
                Toast.makeText(UserRegistraction.this, "Problem occured to get otp", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(UserRegistraction.this, "There was some problem in the server. please try again!", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Besides wiring the views, clears TEMPMOBILENO and sets MOBILENOVERIFY to "0" in the CGMVTMS
     * preferences, so a verification saved on an earlier visit cannot skip the code step; the name
     * and password rows start hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_registraction);


        backImage = findViewById(R.id.img_back);
        passwordField = findViewById(R.id.PasswordETxt);
        confirmPasswordField = findViewById(R.id.confirmPasswordETxt);
        alreadyAccountLayout = findViewById(R.id.lnAlreadyAccount);
        newPasswordLayout = findViewById(R.id.lnNewPassword);
        confirmPasswordLayout = findViewById(R.id.lnConfirmPassword);
        firstNameLayout = findViewById(R.id.lnFirstName);
        lastNameLayout = findViewById(R.id.lnLastName);
        registerButton = findViewById(R.id.registerBtn);
        mobileNumberField = findViewById(R.id.mobileNumberEtxt);
        firstNameField = findViewById(R.id.firstnameEtxt);
        lastNameField = findViewById(R.id.lastnameEtxt);
        PrefsHelper prefsHelper_1 = PrefsHelper.getInstance(UserRegistraction.this, "CGMVTMS");
        prefsHelper_1.putString("TEMPMOBILENO", "");
        prefsHelper_1.putString("MOBILENOVERIFY", "0");
        prefsHelper_1.save();

        newPasswordLayout.setVisibility(View.GONE);
        confirmPasswordLayout.setVisibility(View.GONE);
        firstNameLayout.setVisibility(View.GONE);
        lastNameLayout.setVisibility(View.GONE);
        mobileNumberField.setEnabled(true);
        alreadyAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // While MOBILENOVERIFY is empty or "0" the handler only requests a code; once it is "1",
        // the handler validates all fields and posts the registration.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Values are read before any validation; they matter only when the final
                    // request is sent.
                    firstName = firstNameField.getText().toString().trim();
                    lastName = lastNameField.getText().toString().trim();
                    mobileNo = mobileNumberField.getText().toString().trim();
                    password = passwordField.getText().toString().trim();
                    deviceToken = FirebaseInstanceId.getInstance().getToken();
                    imei = getImei();

                    Animation shake_error = null;

                    if (validateMobile()) {

                        // Length is taken from the untrimmed text, while mobileNo was trimmed; a
                        // 10- or 13-character entry passes, while 11 or 12 characters are flagged
                        // as invalid.
                        if (mobileNumberField.getText().toString().length() == 10 || mobileNumberField.getText().toString().length() == 13) {

                            String mobileNoverify = PrefsHelper.getInstance(UserRegistraction.this, "CGMVTMS").getString("MOBILENOVERIFY", "");

                            if (mobileNoverify.equalsIgnoreCase("") || mobileNoverify.equalsIgnoreCase("0")) {


                                final Map<String, String> reqParams = new HashMap<>();

                                reqParams.put("mobileno", mobileNo);

                                new ProgressApiRequester(UserRegistraction.this)
                                        .sendRequest(reqParams, "https://vehicle-portal.example/Mobile_API_Beta/API/Values/RegisterUserOTPVerification", "RegisterUserOTPVerification", Request.Method.POST, apiCallback);

                                // Returning keeps the first press from reaching field validation
                                // while the name and password rows are still hidden.
                                return;
                            }

                            if (validateFields()) {

                                // The untrimmed password is tested against the pattern, but the
                                // trimmed value is what gets sent; a failing password opens the
                                // rules dialog instead.
                                if (!validatePassword(passwordField.getText().toString())) {
                                    showPasswordInfoDialog();
                                    return;
                                }

                                // Both entries are compared after trimming; a mismatch marks the
                                // password field and nothing is sent.
                                if (passwordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {

                                    final Map<String, String> reqParams = new HashMap<>();

                                    reqParams.put("firstname", firstName);
                                    reqParams.put("lastname", lastName);
                                    reqParams.put("mobileno", mobileNo);
                                    reqParams.put("password", password);
                                    reqParams.put("devicetype", "android");
                                    reqParams.put("devicetoken", deviceToken);
                                    reqParams.put("imeino", imei);

                                    new ProgressApiRequester(UserRegistraction.this)
                                            .sendRequest(reqParams, "https://vehicle-portal.example/Mobile_API_Beta/API/Values/RegisterUser", "RegisterUser", Request.Method.POST, apiCallback);

                                } else {
                                    passwordField.setError("Password not match");
                                    passwordField.requestFocus();
                                }


                            } else {
                                // The shake only signals failure; the field errors were already
                                // set inside validateFields.
                                shake_error = AnimationUtils.loadAnimation(UserRegistraction.this, R.anim.shake_error);
                                registerButton.startAnimation(shake_error);
                            }
                        } else {
                            mobileNumberField.setError("Invalid mobile no");
                            mobileNumberField.requestFocus();
                        }

                    } else {
                        shake_error = AnimationUtils.loadAnimation(UserRegistraction.this, R.anim.shake_error);
                        registerButton.startAnimation(shake_error);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(UserRegistraction.this, "There was some problem in the server. please try again!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
