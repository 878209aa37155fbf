/*
 * Callback contract with four notifications: start, finish, cancel, and error with a message.
 */
package com.dradaria.cgm_vtms;

public interface SocketCallback {
    void onCancel();

    void onError(String message);

    void onFinish();

    void onStart();
}
