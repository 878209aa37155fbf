/*
 * Holds the retry policy shared by the request classes: a 60-second timeout, one retry, and a
 * backoff multiplier of 1, so the retry waits just as long.
 */
package com.dradaria.cgm_vtms.network;

import com.android.volley.toolbox.StringRequest;

public class BaseApiRequester {
    private int timeoutMs = 60000; // 60 seconds global timeout

    protected void applyRetryPolicy(StringRequest request) {
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                timeoutMs,
                1, // One retry
                1f
        ));
    }

}
