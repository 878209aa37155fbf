/*
 * Takes a mobile number, checks that it is non-empty and passes
 * InputValidator.isValidMobileNumber, stores it under USER_MOBILE_NO in the "CGMVTMS" preferences
 * and opens OTPActivity. No request is sent from this screen. It stays open beneath OTPActivity,
 * so back returns to it.
 */
package com.dradaria.cgm_vtms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.customView.ShowHidePasswordEditText;
import com.dradaria.cgm_vtms.util.InputValidator;
import com.dradaria.cgm_vtms.util.PrefsHelper;

public class ForgotPasswordActivity extends AppCompatActivity {

    //FROM VIEWS
    TextView submitButton;
    ImageView backImage;
    LinearLayout mobileLayout;
    EditText mobileEditText;
    ShowHidePasswordEditText newPasswordEditText, confirmPasswordEditText;

    private void initViews() {
        backImage = findViewById(R.id.img_back);
        mobileEditText = findViewById(R.id.mobileNumberEtxt);

        // Starts the field empty each time the views are set up.
        mobileEditText.setText("");

        newPasswordEditText = findViewById(R.id.newPasswordETxt);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordETxt);
        submitButton = findViewById(R.id.submitBtn);
        mobileLayout = findViewById(R.id.lnMobileNo);

        backImage.setOnClickListener(backListener);
        submitButton.setOnClickListener(submitListener);
    }


    //OnClick Listner
    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The empty check comes first and reports through the field's own error marker. Only
            // non-empty text reaches the format check, and a failure there shows a toast instead.
            if (validateMobileNumber()) {
                String mobile_number = mobileEditText.getText().toString().trim();
                if (InputValidator.isValidMobileNumber(mobile_number)) {
                    // The number is saved before OTPActivity starts so the next screen can read
                    // it. USER_SELECTION_TYPE is not written here, so whatever an earlier flow
                    // left there remains.
                    PrefsHelper prefs = PrefsHelper.getInstance(ForgotPasswordActivity.this, "CGMVTMS");
                    prefs.putString("USER_MOBILE_NO", "" + mobile_number);
                    prefs.save();
                    Intent verifyOTPActivity = new Intent(ForgotPasswordActivity.this, OTPActivity.class);
                    startActivity(verifyOTPActivity);
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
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

    /**
     * Returns false and moves focus to the field, with an error, when the trimmed text is empty;
     * for example, "   " counts as empty.
     */
    private boolean validateMobileNumber() {
        if (TextUtils.isEmpty(mobileEditText.getText().toString().trim())) {
            mobileEditText.setError(getResources().getString(R.string.enter_mobile_number));
            mobileEditText.requestFocus();
            return false;
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // initViews must run after setContentView, because it looks up views in that layout.
        initViews();
    }
}
