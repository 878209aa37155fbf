/*
 * Covers password recovery. ForgetPasswordSelectionActivity checks the mobile or email choice, the
 * OTP screen leads on to the password screens, and the result is proved by logging in with the old
 * and new passwords. The screens pass the number through shared prefs such as USER_MOBILE_NO, so a
 * test that starts a screen directly seeds them with putPref first. Flows that change a password
 * use a fresh account from newAccount, and OTPs are read back from the server log with Stand.otp.
 */
package com.dradaria.cgm_vtms.activity;

import static com.dradaria.cgm_vtms.Stand.click;
import static com.dradaria.cgm_vtms.Stand.newAccount;
import static com.dradaria.cgm_vtms.Stand.next;
import static com.dradaria.cgm_vtms.Stand.open;
import static com.dradaria.cgm_vtms.Stand.otp;
import static com.dradaria.cgm_vtms.Stand.pref;
import static com.dradaria.cgm_vtms.Stand.type;
import static com.dradaria.cgm_vtms.Stand.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    static void toast(int message) {
        // Resolves the string resource, so checks follow the app's text for the current locale.
        Stand.toast(RuntimeEnvironment.getApplication().getString(message));
    }

    static ForgetPasswordSelectionActivity choose(int radio) {
        // Checking the radio fires the group's listener, which shows the matching input row before
        // the test types into it.
        ForgetPasswordSelectionActivity selection = Robolectric.setupActivity(ForgetPasswordSelectionActivity.class);
        ((RadioGroup) selection.findViewById(R.id.radioGroup)).check(radio);
        return selection;
    }

    @Test
    public void selectionRefusesMissingAndWrongValues() {
        ForgetPasswordSelectionActivity selection = Robolectric.setupActivity(ForgetPasswordSelectionActivity.class);
        // With no choice made, submit only shows a toast.
        click(selection, R.id.submitBtn);
        toast(R.string.plsleastone);

        ((RadioGroup) selection.findViewById(R.id.radioGroup)).check(R.id.rbMobile);
        // Choosing mobile shows its row and hides the email one.
        assertEquals(View.VISIBLE, selection.findViewById(R.id.lnMobileNo).getVisibility());
        assertEquals(View.GONE, selection.findViewById(R.id.lnEmaild).getVisibility());
        click(selection, R.id.submitBtn);
        toast(R.string.plsentmobileno);
        type(selection, R.id.mobileNumberEtxt, "12345");
        click(selection, R.id.submitBtn);
        toast(R.string.invalidmobile);
        // A well-formed ten-digit number still gets invalidmobile here, so the toast alone does
        // not tell a bad format from a refused number; the email checks below behave the same way.
        type(selection, R.id.mobileNumberEtxt, "7000000001");
        click(selection, R.id.submitBtn);
        toast(R.string.invalidmobile);

        ((RadioGroup) selection.findViewById(R.id.radioGroup)).check(R.id.rbEmail);
        assertEquals(View.VISIBLE, selection.findViewById(R.id.lnEmaild).getVisibility());
        click(selection, R.id.submitBtn);
        toast(R.string.plsenteremailid);
        type(selection, R.id.emailidEtxt, "not-an-email");
        click(selection, R.id.submitBtn);
        toast(R.string.invalidemailid);
        type(selection, R.id.emailidEtxt, "nobody@vtms.example");
        click(selection, R.id.submitBtn);
        toast(R.string.invalidemailid);
    }

    @Test
    public void forgotPasswordScreenOpensTheOtpScreen() {
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        // The field starts empty. Submit stores the number in USER_MOBILE_NO and starts
        // OTPActivity right after the click, with no wait.
        assertEquals("", ((TextView) forgot.findViewById(R.id.mobileNumberEtxt)).getText().toString());
        type(forgot, R.id.mobileNumberEtxt, "9000000000");
        click(forgot, R.id.submitBtn);
        assertEquals(OTPActivity.class.getName(), next(forgot).getComponent().getClassName());
        assertEquals("9000000000", pref("USER_MOBILE_NO"));
    }

    @Test
    public void theUpdateScreenSetsTheNewPasswordOfTheStoredNumber() throws Exception {
        String mobile = newAccount("Old@12345");
        // The update screen takes the number from USER_MOBILE_NO, so it is seeded before the
        // screen is created; after success the pref is emptied.
        Stand.putPref("USER_MOBILE_NO", mobile);
        ForgotUpdatePasswordActivity update = Robolectric.setupActivity(ForgotUpdatePasswordActivity.class);
        assertEquals(View.VISIBLE, update.findViewById(R.id.lnNewPassword).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.lnConfirmPassword).getVisibility());
        type(update, R.id.newPasswordETxt, "New@123");
        type(update, R.id.confirmPasswordETxt, "New@123");
        click(update, R.id.submitBtn);
        // This screen shows literal text here, not a resource string.
        Stand.toast("Password updated sucessfully.");
        assertEquals("", pref("USER_MOBILE_NO"));
        LoginActivity login = LoginTest.login(mobile, "New@123");
        until(login::isFinishing);
    }

    @Test
    public void aFailedPasswordChangeIsShown() throws Exception {
        // Both prefs are seeded before the screen is created, since it is started directly rather
        // than from the OTP screen.
        Stand.putPref("USER_MOBILE_NO", "9876543210");
        Stand.putPref("USER_SELECTION_TYPE", "1");
        ChangedPasswordActivity change = Robolectric.setupActivity(ChangedPasswordActivity.class);
        type(change, R.id.newPasswordETxt, "New@12345");
        type(change, R.id.confirmPasswordETxt, "New@12345");
        // offline swaps the default HTTPS socket factory for one that trusts no certificate, so
        // the request fails and the problemoccur toast must show. The toast wait sits inside the
        // block so the failure happens before the factory is restored.
        Stand.offline(() -> {
            click(change, R.id.submitBtn);
            toast(R.string.problemoccur);
        });
    }

    @Test
    public void recoveryByEmailShowsWhereTheOtpWent() {
        ForgetPasswordSelectionActivity selection = choose(R.id.rbEmail);
        type(selection, R.id.emailidEtxt, "vikram.desai@vtms.example");
        click(selection, R.id.submitBtn);
        // The selection screen finishes only after the server answers, hence the wait on
        // isFinishing.
        until(selection::isFinishing);
        OTPActivity otpScreen = open(next(selection), OTPActivity.class);
        // For email the address is shown in full, with the email wording of the sent-to text.
        assertEquals("vikram.desai@vtms.example", ((TextView) otpScreen.findViewById(R.id.txtMobileNo)).getText().toString());
        assertEquals(otpScreen.getString(R.string.sizdigitotpemail), ((TextView) otpScreen.findViewById(R.id.txtSentTo)).getText().toString());
    }

    @Test
    public void recoveryByMobileSetsANewPassword() throws Exception {
        String mobile = newAccount("Old@12345");
        ForgetPasswordSelectionActivity selection = choose(R.id.rbMobile);
        type(selection, R.id.mobileNumberEtxt, mobile);
        click(selection, R.id.submitBtn);
        until(selection::isFinishing);

        OTPActivity otpScreen = open(next(selection), OTPActivity.class);
        // The number shows as six asterisks, the last four digits and a full stop; for a ten-digit
        // number, substring(6) is those four digits.
        assertEquals("******" + mobile.substring(6) + ".", ((TextView) otpScreen.findViewById(R.id.txtMobileNo)).getText().toString());
        otpScreen.findViewById(R.id.verifyOTPBtn).performClick();
        // Verifying with no code entered starts an animation on the button.
        assertNotNull(otpScreen.findViewById(R.id.verifyOTPBtn).getAnimation());
        click(otpScreen, R.id.resendOTPBtn);
        toast(R.string.otpsentsucces);
        String sent = otp(mobile);
        // Picks a wrong code that cannot equal the sent one: 000000, or 111111 if 000000 was sent.
        type(otpScreen, R.id.edtOTP, sent.equals("000000") ? "111111" : "000000");
        click(otpScreen, R.id.verifyOTPBtn);
        toast(R.string.otp_not_matched);
        type(otpScreen, R.id.edtOTP, sent);
        click(otpScreen, R.id.verifyOTPBtn);
        until(otpScreen::isFinishing);

        ChangedPasswordActivity change = open(next(otpScreen), ChangedPasswordActivity.class);
        type(change, R.id.newPasswordETxt, "weak");
        type(change, R.id.confirmPasswordETxt, "weak");
        click(change, R.id.submitBtn);
        // A weak password opens a dialog with btn_cancel instead of a toast.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        type(change, R.id.newPasswordETxt, "New@12345");
        type(change, R.id.confirmPasswordETxt, "New@12346");
        click(change, R.id.submitBtn);
        toast(R.string.passdonotmatch);
        type(change, R.id.newPasswordETxt, "Old@12345");
        type(change, R.id.confirmPasswordETxt, "Old@12345");
        click(change, R.id.submitBtn);
        // Reusing the old password is refused with cannotpass.
        toast(R.string.cannotpass);
        type(change, R.id.newPasswordETxt, "New@12345");
        type(change, R.id.confirmPasswordETxt, "New@12345");
        click(change, R.id.submitBtn);
        toast(R.string.passupdatesucess);
        assertTrue(change.isFinishing());

        LoginActivity old = LoginTest.login(mobile, "Old@12345");
        toast(R.string.invalogcre);
        assertFalse(old.isFinishing());
        LoginActivity login = LoginTest.login(mobile, "New@12345");
        until(login::isFinishing);
        // A successful login stores the number back into USER_MOBILE_NO.
        assertEquals(mobile, pref("USER_MOBILE_NO"));
    }
}
