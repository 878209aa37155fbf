/*
 * Runs UserRegistraction end to end. A number already taken is refused, and a new random number
 * gets an OTP dialog. A wrong code and then the right one reveal the name and password rows,
 * password checks run, and the new account then logs in. Registration is driven first without and
 * then with READ_PHONE_STATE and a device ID.
 */
package com.dradaria.cgm_vtms.activity;

import static com.dradaria.cgm_vtms.Stand.click;
import static com.dradaria.cgm_vtms.Stand.otp;
import static com.dradaria.cgm_vtms.Stand.toast;
import static com.dradaria.cgm_vtms.Stand.type;
import static com.dradaria.cgm_vtms.Stand.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaria.cgm_vtms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void aNewUserRegistersWithTheOtpAndCanLogIn() throws Exception {
        // a phone whose user has not let the app read the phone state can register too
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setReadPhoneStatePermission(false);
        UserRegistraction registration = Robolectric.setupActivity(UserRegistraction.class);
        type(registration, R.id.mobileNumberEtxt, "9876543210");
        click(registration, R.id.registerBtn);
        toast("Mobile number already registered.");

        // the device: a phone with an IMEI, whose user lets the app read the phone state
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(phone).setReadPhoneStatePermission(true);
        shadowOf(phone).setDeviceId("356938035643809");

        // An 8 followed by a value from 100000000 to 999999998, since nextInt(899999999) yields 0
        // to 899999998, gives a fresh ten-digit number.
        String mobile = "8" + (100000000 + new Random().nextInt(899999999));
        type(registration, R.id.mobileNumberEtxt, mobile);
        click(registration, R.id.registerBtn);
        // The OTP dialog appears only after the server replies, so the wait looks for its edit
        // field rather than for any dialog.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_otp) != null);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        String otp = otp(mobile);
        ((EditText) otpDialog.findViewById(R.id.edt_otp)).setText(otp.equals("000000") ? "111111" : "000000");
        // With a code that cannot match, the dialog shows a toast and stays up for the retry.
        otpDialog.findViewById(R.id.submit_button_alert_dialog).performClick();
        toast("OTP not matched.Please enter valid OTP");
        ((EditText) otpDialog.findViewById(R.id.edt_otp)).setText(otp);
        otpDialog.findViewById(R.id.submit_button_alert_dialog).performClick();
        // The right code reveals the password and name rows on the same screen.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.lnNewPassword).getVisibility());
        assertEquals(View.VISIBLE, registration.findViewById(R.id.lnFirstName).getVisibility());

        type(registration, R.id.firstnameEtxt, "Meera");
        type(registration, R.id.lastnameEtxt, "Shah");
        type(registration, R.id.PasswordETxt, "weak");
        type(registration, R.id.confirmPasswordETxt, "weak");
        click(registration, R.id.registerBtn);
        // A weak password shows a dialog with btn_cancel.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        type(registration, R.id.PasswordETxt, "Meera@2026");
        type(registration, R.id.confirmPasswordETxt, "Meera@2027");
        click(registration, R.id.registerBtn);
        // A mismatched confirmation is set as an error on the password field, not shown as a
        // toast.
        assertEquals("Password not match", ((EditText) registration.findViewById(R.id.PasswordETxt)).getError().toString());
        type(registration, R.id.confirmPasswordETxt, "Meera@2026");
        click(registration, R.id.registerBtn);
        // Success shows a dialog with txt_message once the server replies.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_message) != null);
        assertEquals("Registered successfully.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString());

        LoginActivity login = LoginTest.login(mobile, "Meera@2026");
        until(login::isFinishing);
    }
}
