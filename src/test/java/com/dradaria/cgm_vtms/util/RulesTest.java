/*
 * Plain checks of the app's input rules and hashing, run under Robolectric. They cover the
 * password rules of three screens, mobile and email validation, the SHA-256 hex form passwords are
 * sent in, and which response bodies count as valid.
 */
package com.dradaria.cgm_vtms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradaria.cgm_vtms.activity.ChangedPasswordActivity;
import com.dradaria.cgm_vtms.activity.ForgotUpdatePasswordActivity;
import com.dradaria.cgm_vtms.activity.UserRegistraction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void passwordsNeedADigitACapitalAndASymbolWithoutSpaces() {
        // Each weak case breaks one rule: no capital, no digit, no symbol, or a space.
        for (String weak : new String[]{"abc@12345", "Abcdefg@h", "Abcdefg12", "Abc @12345"}) {
            assertFalse(weak, ChangedPasswordActivity.isValidPassword(weak));
            assertFalse(weak, UserRegistraction.validatePassword(weak));
        }
        assertTrue(ChangedPasswordActivity.isValidPassword("Abcd@123"));
        // the recovery screen asks for eight characters, registration and update for six
        assertFalse(ChangedPasswordActivity.isValidPassword("Ab@123"));
        assertTrue(UserRegistraction.validatePassword("Ab@123"));
        assertTrue(ForgotUpdatePasswordActivity.isValidPassword("Ab@123"));
        assertFalse(ForgotUpdatePasswordActivity.isValidPassword("Ab@12"));
    }

    @Test
    public void mobileNumbersAndEmails() {
        assertTrue(InputValidator.isValidMobileNumber("9876543210"));
        // Ten digits pass, with or without a leading +91; nine digits or any letters fail.
        assertTrue(InputValidator.isValidMobileNumber("+919876543210"));
        assertFalse(InputValidator.isValidMobileNumber("987654321"));
        assertFalse(InputValidator.isValidMobileNumber("98765abc10"));
        assertTrue(InputValidator.isValidEmail("asha.patel@vtms.example"));
        assertFalse(InputValidator.isValidEmail("asha.patel@"));
    }

    @Test
    public void passwordsAreSentAsSha256Hex() throws Exception {
        // The digest of "a" must come out as 64 lowercase hex digits.
        assertEquals("ca978112ca1bbdcafac231b39a23dc4da786eff8147c4e72b9807785afee48bb",
                AppInitializer.toHex(AppInitializer.sha256("a")));
        // a digest that begins with zeros keeps all 64 digits
        assertEquals("0018819161f4d1dfe7c77d0ffe79a69325e8ba1d76ce05242d750c23cc293da4",
                AppInitializer.toHex(AppInitializer.sha256("Pass@0")));
    }

    @Test
    public void onlyJsonIsAValidResponse() {
        assertTrue(ResponseValidator.isValidResponse("[{\"responsecode\":\"200\"}]"));
        // A JSON array and a JSON object both pass, whatever the case of the key; empty text and
        // HTML fail.
        assertTrue(ResponseValidator.isValidResponse("{\"Responsecode\":\"200\"}"));
        assertFalse(ResponseValidator.isValidResponse(""));
        assertFalse(ResponseValidator.isValidResponse("<html>Server error</html>"));
    }
}
