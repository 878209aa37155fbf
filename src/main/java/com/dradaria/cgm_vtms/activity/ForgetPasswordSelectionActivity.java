/*
 * Lets the user ask for a password reset code by email or by mobile number, and opens OTPActivity
 * when the server returns a success code. A radio group picks the channel and shows the matching
 * input row. submitListener validates that input and posts it through ProgressApiRequester, tagged
 * with an api name. apiCallback uses that tag to choose a parsing branch, then writes the
 * selection type and the entered value into the "CGMVTMS" preferences before starting OTPActivity.
 * The fields mobileNo and emailId carry the submitted value from the click to the callback, so
 * they must be set before the request is sent.
 */
package com.dradaria.cgm_vtms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.util.InputValidator;
import com.dradaria.cgm_vtms.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordSelectionActivity extends AppCompatActivity {

    //FROM VIEWS
    TextView cancelButton, submitButton;
    ImageView backImage;
    LinearLayout emailLayout, mobileLayout;
    private RadioGroup radioGroup;
    EditText emailEditText, mobileEditText;

    /**
     * Set in submitListener just before a request is posted, and read again in apiCallback to be
     * saved for OTPActivity. They start empty, so a read before any submit yields "".
     */
    String mobileNo = "", emailId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_selection);

        backImage = findViewById(R.id.img_back);

        emailLayout = findViewById(R.id.lnEmaild);
        mobileLayout = findViewById(R.id.lnMobileNo);

        emailEditText = findViewById(R.id.emailidEtxt);
        mobileEditText = findViewById(R.id.mobileNumberEtxt);

        cancelButton = findViewById(R.id.cancelBtn);
        submitButton = findViewById(R.id.submitBtn);

        radioGroup = findViewById(R.id.radioGroup);
        // Clearing happens before the listener is attached, so no change callback fires here, and
        // both input rows stay hidden until the user picks a channel.
        radioGroup.clearCheck();

        emailLayout.setVisibility(View.GONE);
        mobileLayout.setVisibility(View.GONE);

        backImage.setOnClickListener(finishListener);

        // Shows the one input row that matches each channel pick and hides the other.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // This puts the value (true/false) into the variable
                boolean isChecked = checkedRadioButton != null && checkedId > -1;
                // If the radiobutton that has changed in check state is now checked...
                if (isChecked)
                {
                    // The channel is recognised by comparing the button's label, ignoring case,
                    // with the emailidd and mobilenoo string resources. Button labels in the
                    // layout must therefore match those texts; a label that matches neither
                    // changes nothing.
                    if(checkedRadioButton.getText().toString().equalsIgnoreCase(""+getString(R.string.emailidd)))
                    {
                        emailLayout.setVisibility(View.VISIBLE);
                        mobileLayout.setVisibility(View.GONE);
                    }
                    else if(checkedRadioButton.getText().toString().equalsIgnoreCase(""+getString(R.string.mobilenoo)))
                    {
                        emailLayout.setVisibility(View.GONE);
                        mobileLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(finishListener);
        submitButton.setOnClickListener(submitListener);
    }

    /**
     * Used by both the back image and the cancel button; each just closes the screen without
     * sending anything.
     */
    View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Checks the chosen channel's input and, if it passes, posts one request; each failed check
     * shows a short toast and sends nothing.
     */
    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // Any exception thrown while reading the views or starting the request is printed and
            // swallowed, so the click then does nothing further.
            try {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                RadioButton radioButton = radioGroup.findViewById(selectedId);

                if (radioButton == null) {
                    Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.plsleastone), Toast.LENGTH_SHORT).show();
                } else {
                    // The label text, not the button id, decides which branch runs, the same way
                    // as in the radio group listener.
                    String selectedTypeString = (String) radioButton.getText();
                    if (selectedTypeString.equalsIgnoreCase("" + getString(R.string.emailidd))) {
                        emailId = emailEditText.getText().toString().trim();
                        if (emailId.equalsIgnoreCase("")) {
                            Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.plsenteremailid), Toast.LENGTH_SHORT).show();
                        } else {
                            // Empty input is caught first with its own message, so
                            // InputValidator.isValidEmail only ever sees non-blank, trimmed text.
                            if (InputValidator.isValidEmail(emailId)) {
                                Map<String, String> loginParamMap = new HashMap<String, String>();
                                loginParamMap.put("EmailID", emailId);
                                new ProgressApiRequester(ForgetPasswordSelectionActivity.this).sendRequest(loginParamMap, "https://service.example/Mobile_API_Beta/API/Values/ForgotPasswordEmail_V2", "ForgotPasswordEmail", Request.Method.POST, apiCallback);
                            } else {
                                Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.invalidemailid), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else if (selectedTypeString.equalsIgnoreCase("" + getString(R.string.mobilenoo))) {
                        mobileNo = mobileEditText.getText().toString().trim();
                        if (mobileNo.equalsIgnoreCase("")) {
                            Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.plsentmobileno), Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the length of the trimmed text is checked here. For example,
                            // "0123456789" (10 characters) is sent, while a 12-character entry
                            // gets the invalid-mobile toast.
                            if (mobileNo.length() == 10 || mobileNo.length() == 13) {
                                Map<String, String> loginParamMap = new HashMap<String, String>();
                                loginParamMap.put("MobileNo", mobileNo);
                                new ProgressApiRequester(ForgetPasswordSelectionActivity.this).sendRequest(loginParamMap, "https://service.example/Mobile_API_Beta/API/Values/ForgotPasswordMobileNo_V2", "ForgotPasswordMobileNo", Request.Method.POST, apiCallback);
                            } else {
                                Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.invalidmobile), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Receives responses for both request types. apiName, the tag passed to sendRequest, picks the
     * branch; any other tag is ignored.
     */
    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String apiName) {

            if (TextUtils.equals(apiName, "ForgotPasswordMobileNo")) {

                try {
                    // ResponseValidator screens the raw text first; a rejected response shows the
                    // invalid-server-response toast and is not parsed.
                    if (ResponseValidator.isValidResponse(response.toString())) {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        String responseCode = "";

                        // Every element is scanned, and the last one with a non-null
                        // "responsecode" wins. If none has it, the code stays "" and neither
                        // branch below runs, so the screen stays as it is with no message.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            if (obj.has("responsecode") && !obj.isNull("responsecode")) {
                                responseCode = obj.getString("responsecode");
                            }
                        }

                        // "200" means the server accepted the number. Selection type "1" and the
                        // number are put under USER_SELECTION_TYPE and USER_MOBILE_NO, and save()
                        // is called before OTPActivity starts, so the next screen can read them.
                        // finish() then removes this screen so back does not return here. "201"
                        // shows the invalid-mobile toast instead.
                        if (responseCode.equalsIgnoreCase("200")) {
                            //From Mobile Number, Navigate to OTPActivity
                            PrefsHelper prefs = PrefsHelper.getInstance(ForgetPasswordSelectionActivity.this, "CGMVTMS");
                            prefs.putString("USER_SELECTION_TYPE", "" + "1");
                            prefs.putString("USER_MOBILE_NO", "" + mobileNo);
                            prefs.save();

                            Intent verifyOTPActivity = new Intent(ForgetPasswordSelectionActivity.this, OTPActivity.class);
                            startActivity(verifyOTPActivity);
                            finish();
                        } else if (responseCode.equalsIgnoreCase("201")) {
                            Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.invalidmobile), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.invalidserverresposponse), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A body that passes ResponseValidator but is not a JSON array ends up here
                    // and is only printed.
                    e.printStackTrace();
                }

            } else if (TextUtils.equals(apiName, "ForgotPasswordEmail")) {

                try {
                    if (ResponseValidator.isValidResponse(response.toString())) {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        String responseCode = "";

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            if (obj.has("responsecode") && !obj.isNull("responsecode")) {
                                responseCode = obj.getString("responsecode");
                            }
                        }

                        // Works like the mobile branch, but the selection type is "2" and the
                        // email address is stored under the USER_MOBILE_NO key, so readers of that
                        // key get an email in this flow.
                        if (responseCode.equalsIgnoreCase("200")) {
                            //From Email ID, Navigate to OTPActivity
                            PrefsHelper prefs = PrefsHelper.getInstance(ForgetPasswordSelectionActivity.this, "CGMVTMS");
                            prefs.putString("USER_SELECTION_TYPE", "" + "2");
                            prefs.putString("USER_MOBILE_NO", "" + emailId);
                            prefs.save();

                            Intent verifyOTPActivity = new Intent(ForgetPasswordSelectionActivity.this, OTPActivity.class);
                            startActivity(verifyOTPActivity);
                            finish();
                        } else if (responseCode.equalsIgnoreCase("201")) {
                            Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.invalidemailid), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.invalidserverresposponse), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }

        // Any failure the requester reports, for either api name, shows the same generic problem
        // toast and leaves the inputs in place.
        @Override
        public void onError(String response, String apiName) {
            Toast.makeText(ForgetPasswordSelectionActivity.this, "" + getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();

        }
    };
}
