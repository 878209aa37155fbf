package com.dradaria.cgm_vtms.util;

import android.util.Patterns;

public class InputValidator {

    public static boolean isValidEmail(String email) {
        // The whole string must match. A null argument throws instead of returning false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Ten digits, or thirteen characters with the country code (+91).
     */
    public static boolean isValidMobileNumber(String mobileNumber) {
        // matches() needs the entire string, so spaces, dashes or a leading 0 fail. For example,
        // "+919876543210" passes.
        return mobileNumber.matches("(\\+\\d{2})?\\d{10}");
    }
}
