/*
 * Collects a new password and its confirmation, checks them on the device, and posts a value
 * derived from the password through ProgressApiRequester under the tag "ForgotPassword". The user
 * identifier and its kind come from the "CGMVTMS" preferences (USER_MOBILE_NO and
 * USER_SELECTION_TYPE); if those are unset, both default to empty and no request is sent. The
 * submit listener runs validateFields, then the isValidPassword pattern, then the equality check.
 * passwordApiListener reads the server's responsecode and closes the screen on success.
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
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.util.AppInitializer;
import com.dradaria.cgm_vtms.util.InputValidator;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.dradaria.cgm_vtms.util.ResponseValidator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangedPasswordActivity extends AppCompatActivity {
    ImageView backImage;
    LinearLayout confirmPasswordLayout;
    ShowHidePasswordEditText confirmPasswordEdit;
    LinearLayout newPasswordLayout;
    ShowHidePasswordEditText newPasswordEdit;
    TextView submitButton;
    /**
     * Checks run in a fixed order (both fields filled, pattern, match), so a short password whose
     * confirmation differs shows the rules dialog rather than the mismatch toast.
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validateFields()) {
                try {
                    // Despite its key, this value is sent as EmailID when the selection type is
                    // "2".
                    String userId = PrefsHelper.getInstance(ChangedPasswordActivity.this, "CGMVTMS").getString("USER_MOBILE_NO", "");
                    String selectionType = PrefsHelper.getInstance(ChangedPasswordActivity.this, "CGMVTMS").getString("USER_SELECTION_TYPE", "");
                    String newPassword = newPasswordEdit.getText().toString().trim();
                    String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                    // The pattern is tested on the trimmed text, so leading or trailing spaces
                    // never count against the no-whitespace rule.
                    if (ChangedPasswordActivity.isValidPassword(newPassword.toString())) {
                        if (TextUtils.equals(newPassword, confirmPassword)) {
                            // The Password parameter carries the output of AppInitializer.toHex
                            // applied to AppInitializer.sha256 of the new password, not the typed
                            // text itself.
                            String hex = AppInitializer.toHex(AppInitializer.sha256(newPassword));
                            // Selection type "1" identifies the user by mobile number, "2" by e-mail
                            if (selectionType.equalsIgnoreCase("1")) {
                                // Only the mobile branch validates the identifier before sending;
                                // the e-mail branch below sends userId as stored.
                                if (InputValidator.isValidMobileNumber(userId)) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("MobileNo", userId);
                                    params.put("EmailID", "");
                                    params.put("Password", hex);
                                    params.put("Check", selectionType);
                                    new ProgressApiRequester(ChangedPasswordActivity.this).sendRequest(params, "https://api.example/Mobile_API_Beta/API/Values/ForgotPassword_V2", "ForgotPassword", Request.Method.POST, passwordApiListener);
                                    // Returning here keeps the invalid-number toast from showing
                                    // after a request has been sent.
                                    return;
                                }
                                Toast.makeText(ChangedPasswordActivity.this, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                            } else if (selectionType.equalsIgnoreCase("2")) {
                                Map<String, String> params = new HashMap<>();
                                params.put("MobileNo", "");
                                params.put("EmailID", userId);
                                params.put("Password", hex);
                                params.put("Check", selectionType);
                                new ProgressApiRequester(ChangedPasswordActivity.this).sendRequest(params, "https://api.example/Mobile_API_Beta/API/Values/ForgotPassword_V2", "ForgotPassword", Request.Method.POST, passwordApiListener);
                            }
                        } else {
                            // Reached only when both passwords pass the pattern but differ after
                            // trimming.
                            Toast.makeText(ChangedPasswordActivity.this, "" + getString(R.string.passdonotmatch), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A failed pattern opens the rules dialog instead of marking the field
                        // with an error.
                        showPasswordInfoDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Shared by both request paths; the tag check keeps it reacting only to "ForgotPassword"
     * results.
     */
    ProgressApiRequester.ResponseCallback passwordApiListener = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            try {
                // ResponseValidator.isValidResponse gates parsing, so a rejected body shows
                // nothing and leaves the screen open.
                if (TextUtils.equals(tag, "ForgotPassword") && ResponseValidator.isValidResponse(response.toString())) {
                    JSONArray jsonArray = new JSONArray(response.toString());
                    String responseCode = "";
                    // Every array element is scanned and a later non-null responsecode overwrites
                    // an earlier one, so for [{"responsecode":"201"},{"responsecode":"200"}] the
                    // result is "200".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("responsecode") && !jsonObject.isNull("responsecode")) {
                            responseCode = jsonObject.getString("responsecode");
                        }
                    }
                    // If no element carried a responsecode, it stays "" and none of the branches
                    // fire; codes other than 200, 201 and 202 likewise produce no feedback.
                    if (responseCode.equalsIgnoreCase("200")) {
                        Toast.makeText(ChangedPasswordActivity.this, "" + getString(R.string.passupdatesucess), Toast.LENGTH_SHORT).show();
                        // Closing the activity on "200" returns the user to the previous screen
                        // after the success toast.
                        finish();
                    } else if (responseCode.equalsIgnoreCase("201")) {
                        Toast.makeText(ChangedPasswordActivity.this, "" + getString(R.string.invalidmobileno), Toast.LENGTH_SHORT).show();
                    } else if (responseCode.equalsIgnoreCase("202")) {
                        Toast.makeText(ChangedPasswordActivity.this, "" + getString(R.string.cannotpass), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String response, String tag) {
            // Any error for this tag shows the same generic message; the response text is not
            // shown.
            if (TextUtils.equals(tag, "ForgotPassword")) {
                Toast.makeText(ChangedPasswordActivity.this, "" + getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();
            }
        }
    };
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Must run after setContentView in onCreate, or every findViewById lookup returns null.
     */
    private void initViews() {
        this.backImage = findViewById(R.id.img_back);
        this.newPasswordEdit = findViewById(R.id.newPasswordETxt);
        this.confirmPasswordEdit = findViewById(R.id.confirmPasswordETxt);
        this.submitButton = findViewById(R.id.submitBtn);
        this.newPasswordLayout = findViewById(R.id.lnNewPassword);
        this.confirmPasswordLayout = findViewById(R.id.lnConfirmPassword);
        this.backImage.setOnClickListener(this.backClickListener);
        this.submitButton.setOnClickListener(this.submitClickListener);
    }

    /**
     * Requires a digit, an uppercase letter, one of @ # $ %, no whitespace and 8 to 50 characters:
     * "Abcdef1@" passes, while "abcdef1@" fails for lacking an uppercase letter.
     */
    public static boolean isValidPassword(String str) {
        return Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%])(?=\\S+$).{8,50}$").matcher(str).matches();
    }

    /**
     * Only checks emptiness after trimming; the first empty field gets the error and focus, and
     * the new-password field is checked first.
     */
    private boolean validateFields() {
        if (TextUtils.isEmpty(this.newPasswordEdit.getText().toString().trim())) {
            this.newPasswordEdit.setError(getResources().getString(R.string.enter_password));
            this.newPasswordEdit.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(this.confirmPasswordEdit.getText().toString().trim())) {
            return true;
        } else {
            this.confirmPasswordEdit.setError(getResources().getString(R.string.retype_password));
            this.confirmPasswordEdit.requestFocus();
            return false;
        }
    }

    public void showPasswordInfoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_info_popup);
        Window window = dialog.getWindow();
        // The size is set after setContentView so the popup spans the screen width and wraps its
        // content height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.7f;
        // Assigning rather than OR-ing makes FLAG_DIM_BEHIND the only window flag, which the 0.7
        // dimAmount needs in order to take effect.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(attributes);
        // The layout must contain btn_cancel, which is the only shown way to close the dialog.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_changed_password);
        initViews();
    }
}
