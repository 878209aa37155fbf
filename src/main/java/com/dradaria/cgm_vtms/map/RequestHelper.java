/*
 * Wraps a WebSocket client that connects to a tracking endpoint, passing a key token in the query
 * string. Each lifecycle event (open, message, close, error) is forwarded to a Kotlin callback
 * supplied at construction. Callers start with connect, which drops any open connection and
 * installs a TLS socket factory from DefaultSslContext before connecting. Outgoing text goes
 * through sendMessage.
 */
package com.dradaria.cgm_vtms.map;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public final class RequestHelper extends WebSocketClient {

    private final Function1<? super String, Unit> messageListener;
    private final Function0<Unit> onConnected;
    private final Function0<Unit> onDisconnected;

    private final Function1<? super Exception, Unit> errorListener;

    public RequestHelper(
            Function1<? super String, Unit> messageListener,
            Function0<Unit> onConnected, String token,
            Function0<Unit> onDisconnected,
            Function1<? super Exception, Unit> errorListener
    ) {
        // The token is concatenated unencoded into the query string, so characters that are
        // illegal in a URI make URI.create throw IllegalArgumentException.
        super(URI.create("wss://tracking.example:7890/EchoAll/?key=" + token));
        this.messageListener = messageListener;
        this.onConnected = onConnected;
        this.onDisconnected = onDisconnected;
        this.errorListener = errorListener;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        System.err.println("WebSocketData onClose: code=" + code + " , resson=" + reason + " , remote=" + remote);
        this.onDisconnected.invoke();
    }

    @Override
    public void onError(Exception ex) {
        System.err.println("WebSocketData an error occurred:" + ex);
        this.errorListener.invoke(ex);
    }

    @Override
    public void onMessage(String message) {
        // Null messages become empty strings, so the listener never receives null.
        this.messageListener.invoke(message == null ? "" : message);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        System.err.println("WebSocketData onOpen:" + handshake);
        this.onConnected.invoke();
    }

    public final void connect() {
        if (isOpen()) closeConnection();
        // The factory must be set before super.connect opens the socket, or the connection would
        // not use this TLS context.
        setSocketFactory(DefaultSslContext.getSslContext().getSocketFactory());
        super.connect();
    }

    public final void sendMessage(String message) {
        Log.e("WebSocketData", "sendMessage: ->" + message);
        send(message);
    }

    public final void closeConnection() {
        close(0);
    }
}
