/*
 * Lets the user set a new password at the end of the reset flow, sending it with the user id
 * stored earlier in the "CGMVTMS" preferences. On submit, both fields are checked for emptiness,
 * then the new one is checked with isValidPassword, then the two are compared. A weak password
 * opens an info dialog rather than a toast. Only when all checks pass is the stored USER_MOBILE_NO
 * value read, blanked and sent with the password through ProgressApiRequester; apiCallback closes
 * the screen on a "0200" status.
 */
package com.dradaria.cgm_vtms.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.customView.ShowHidePasswordEditText;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotUpdatePasswordActivity extends AppCompatActivity {

    //FROM VIEWS
    TextView submitButton;
    ImageView backImage;
    LinearLayout newPasswordLayout, confirmPasswordLayout;

    ShowHidePasswordEditText newPasswordEditText, confirmPasswordEditText;


    /**
     * Filled from preferences at submit time, just before the request is built.
     */
    String userId = "";

    private void initViews() {

        backImage = findViewById(R.id.img_back);

        newPasswordEditText = findViewById(R.id.newPasswordETxt);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordETxt);
        submitButton = findViewById(R.id.submitBtn);

        newPasswordLayout = findViewById(R.id.lnNewPassword);
        confirmPasswordLayout = findViewById(R.id.lnConfirmPassword);

        // Both password rows are made visible whatever the layout's default is.
        newPasswordLayout.setVisibility(View.VISIBLE);
        confirmPasswordLayout.setVisibility(View.VISIBLE);

        backImage.setOnClickListener(backListener);
        submitButton.setOnClickListener(submitListener);
    }


    /**
     * Each lookahead requires one character of its class somewhere in the string, (?=\S+$) forbids
     * whitespace anywhere, and .{6,50} limits the length. For example, "Abc@12" passes, "abc@12"
     * fails for lack of an uppercase letter, and "Abc@ 12" fails on the space.
     */
    public static boolean isValidPassword(String password) {

        String pattern = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%])(?=\\S+$).{6,50}$";

        if (password.matches(pattern)) {
            return true;
        } else {
            return false;
        }
    }


    //OnClick Listner
    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validatePasswords()) {
                // Both values are trimmed, so leading and trailing spaces are dropped before the
                // strength and equality checks and before sending.
                String newPasswordStr = newPasswordEditText.getText().toString().trim();
                String confirmPasswordStr = confirmPasswordEditText.getText().toString().trim();

                if (isValidPassword(newPasswordStr.toString())) { //Passwords Are Strong

                    // Equality is checked after strength, so a weak password shows the dialog even
                    // when the two fields differ.
                    if (TextUtils.equals(newPasswordStr, confirmPasswordStr)) { //If New Password and Confirm Password are same

                        // The stored value is read, then overwritten with "" and saved before the
                        // request goes out, so it serves one submit only. A later submit on this
                        // screen reads "" unless another screen has written the key again.
                        PrefsHelper prefsHelper2 = PrefsHelper.getInstance(ForgotUpdatePasswordActivity.this, "CGMVTMS");
                        userId = prefsHelper2.getString("USER_MOBILE_NO", "");
                        prefsHelper2.putString("USER_MOBILE_NO", "");
                        prefsHelper2.save();

                        Map<String, String> updateForgetPassParamMap = new HashMap<>();
                        updateForgetPassParamMap.put("userid", userId);
                        updateForgetPassParamMap.put("password", newPasswordStr);

                        new ProgressApiRequester(ForgotUpdatePasswordActivity.this).sendRequest(updateForgetPassParamMap, "https://service.example/Mobile_API_Beta/API/Values/UserPasswordUpdate", "UserPasswordUpdate", Request.Method.POST, apiCallback);


                    } else {
                        Toast.makeText(ForgotUpdatePasswordActivity.this, "Password doesn't match", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //password is not strong (strong means: 6 to 50 characters without spaces, containing at least one number, one uppercase letter and one of @#$%) then show dialog
                    showPasswordInfoDialog();
                }

            }
        }
    };

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private boolean validatePasswords() {

        if (TextUtils.isEmpty(newPasswordEditText.getText().toString().trim())) {
            newPasswordEditText.setError(getResources().getString(R.string.enter_password));
            newPasswordEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(confirmPasswordEditText.getText().toString().trim())) {
            confirmPasswordEditText.setError(getResources().getString(R.string.retype_password));
            confirmPasswordEditText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Handles only the UserPasswordUpdate tag. The body must pass ResponseValidator and parse as a
     * JSON object with a "statuscode". A rejected body shows nothing, and a parse error or missing
     * key is printed by the catch with no message to the user.
     */
    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String apiName) {

            try {
                if (TextUtils.equals(apiName, "UserPasswordUpdate")) {
                    if (ResponseValidator.isValidResponse(response.toString())) {
                        JSONObject obj = new JSONObject(response);
                        String statusCode = obj.getString("statuscode");

                        // Only "0200" counts as success and closes the screen; any other status
                        // shows the retry toast and keeps the entered passwords.
                        if (statusCode.equalsIgnoreCase("0200")) {
                            Toast.makeText(ForgotUpdatePasswordActivity.this, "Password updated sucessfully.", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ForgotUpdatePasswordActivity.this, "Problem occured,please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onError(String response, String apiName) {
            // Writes the raw error text and the tag to standard output before any toast.
            System.out.println("errortype response : " + response + " apiName : " + apiName);

            if (TextUtils.equals(apiName, "UserPasswordUpdate")) {
                Toast.makeText(ForgotUpdatePasswordActivity.this, "Problem occured,please try again later.", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Builds a full-width dialog with no title from password_info_popup, centred and dimming what
     * is behind it by 0.7; its cancel button only dismisses it.
     */
    public void showPasswordInfoDialog() {
        //custom Dialog
        final Dialog dialog = new Dialog(ForgotUpdatePasswordActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_info_popup);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.dimAmount = 0.7f;
        // Assigning flags replaces all of the window's flags with FLAG_DIM_BEHIND alone, which
        // dimAmount needs in order to take effect.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(wlp);

        final TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

        //Click Listener on Cancel Button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_forgot_password);

        // initViews runs after setContentView because it looks up views in that layout.
        initViews();
    }


}
