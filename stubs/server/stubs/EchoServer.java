// Stand-in for the EchoAll WebSocket server (wss://tracking.example:7890/EchoAll/?key=TOKEN): it accepts a client
// whose key is a TokenId of the API stand-in, echoes every message to all clients, and sends the vehicles'
// positions (VehicleDataList) to a new client and to all clients whenever the vehicles move.
package stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

class EchoServer extends WebSocketServer {
    /** Seconds between the vehicles' moves. */
    static final int MOVE_SECONDS = Integer.getInteger("stubs.moveSeconds", 5);

    private final ApiServer api;

    EchoServer(ApiServer api, SSLContext tls) {
        super(new InetSocketAddress("127.0.0.1", 7890));
        this.api = api;
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            synchronized (api) {
                Vehicles.move(api.data);
                broadcast(Vehicles.positions(api.data));
            }
        }, MOVE_SECONDS, MOVE_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public void onOpen(WebSocket client, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        String key = path.contains("key=") ? path.substring(path.indexOf("key=") + 4) : "";
        if (!path.startsWith("/EchoAll/") || !api.tokens.containsKey(key)) {
            client.close(1008, "Unknown key");
            return;
        }
        synchronized (api) {
            client.send(Vehicles.positions(api.data));
        }
    }

    @Override
    public void onMessage(WebSocket client, String message) {
        broadcast(message);
    }

    @Override
    public void onClose(WebSocket client, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket client, Exception ex) {
        ex.printStackTrace();
    }
}
