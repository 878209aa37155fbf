/*
 * Holds static helpers for showing a long snackbar, a lazily created shared instance, and SHA-256
 * hashing. sha256 digests the UTF-8 bytes of a string, and toHex turns that 32-byte digest into 64
 * lowercase hex digits.
 */
package com.dradaria.cgm_vtms.util;

import android.os.Build;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppInitializer {
    private static AppInitializer instance;


    public static void showSnackbar(LinearLayout layout, String message) {
        Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show();
    }


    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }


    public static byte[] sha256(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // Both branches encode as UTF-8 and differ only in how the charset is looked up. Only the
        // string-named path can throw UnsupportedEncodingException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return md.digest(password.getBytes(StandardCharsets.UTF_8));
        else
            return md.digest(password.getBytes("UTF-8"));
    }

    public static String toHex(byte[] digest) {
        BigInteger bigInt = new BigInteger(1, digest);
        StringBuilder hexString = new StringBuilder(bigInt.toString(16));
        // Pad with leading zeros
        while (hexString.length() < 64) {
            hexString.insert(0, '0');
        }
        return hexString.toString();
    }

}
