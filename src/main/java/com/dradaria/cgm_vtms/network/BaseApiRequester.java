package com.dradaria.cgm_vtms.network;

import e.a.a.v.l;

public class BaseApiRequester {
    private int timeoutMs = 60000; // 60 seconds global timeout

    protected void applyRetryPolicy(l request) {
        request.Q(new e.a.a.e_2(
                timeoutMs,
                1, // One retry
                1f
        ));
    }

}
