/*
 * Holds three static helpers: a check that a server reply is JSON, a debug log under one tag, and
 * hiding the soft keyboard.
 */
package com.dradaria.cgm_vtms.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseValidator {

    /**
     * A server response is valid when it is a JSON object or array.
     */
    public static boolean isValidResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            // Only the first value is read. "[]" and "{"a":1}" pass, a bare word such as "OK" or a
            // number fails, and broken JSON throws and gives false.
            Object value = new JSONTokener(response).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    public static void log(String message) {
        Log.d("CGMVTMS", message);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
