// Stand-in for socket.io-java-client 0.x (io.socket): a socket.io 0.9 client over the
// xhr-polling transport (handshake, polling, heartbeats, messages and named events).
package io.socket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SocketIO {

    private static final char FRAME = '\ufffd';

    private final URL url;
    private IOCallback callback;
    private volatile String sessionId;
    private volatile boolean connected;
    private Thread poller;

    public SocketIO(String url) throws MalformedURLException {
        this.url = new URL(url.endsWith("/") ? url : url + "/");
    }

    public static void setDefaultSSLSocketFactory(SSLContext context) {
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /**
     * A second connect while polling is still running only swaps the callback, whereas the library
     * throws when one instance is connected twice.
     */
    public synchronized void connect(IOCallback callback) {
        this.callback = callback;
        if (poller != null && poller.isAlive()) return;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        });
        poller.start();
    }

    public void reconnect() {
        connected = false;
        sessionId = null;
        if (callback != null) connect(callback);
    }

    public boolean isConnected() {
        return connected;
    }

    public void emit(String event, Object... args) {
        try {
            JSONObject packet = new JSONObject();
            packet.put("name", event);
            JSONArray array = new JSONArray();
            for (Object arg : args) array.put(arg);
            packet.put("args", array);
            send("5:::" + packet.toString());
        } catch (Exception e) {
            fail(e);
        }
    }

    private void loop() {
        try {
            // Only xhr-polling is used here, while the library also opens a websocket transport
            // when the server offers one.
            String handshake = request("POST", url + "socket.io/1/", null);
            sessionId = handshake.substring(0, handshake.indexOf(':'));
            while (sessionId != null) {
                String payload = request("GET", pollUrl() + "?t=" + System.currentTimeMillis(), null);
                for (String message : split(payload)) {
                    handle(message);
                }
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * A failure ends polling for good in this stub, whereas the library's connection retries on
     * its own after a transport error.
     */
    private void fail(Exception e) {
        boolean wasConnected = connected;
        connected = false;
        sessionId = null;
        if (callback == null) return;
        callback.onError(new SocketIOException(e.getMessage(), e));
        if (wasConnected) callback.onDisconnect();
    }

    private static String[] split(String payload) {
        if (payload.length() == 0 || payload.charAt(0) != FRAME) return new String[]{payload};
        ArrayList<String> messages = new ArrayList<String>();
        int i = 0;
        while (i < payload.length() && payload.charAt(i) == FRAME) {
            int end = payload.indexOf(FRAME, i + 1);
            int length = Integer.parseInt(payload.substring(i + 1, end));
            messages.add(payload.substring(end + 1, end + 1 + length));
            i = end + 1 + length;
        }
        return messages.toArray(new String[0]);
    }

    private void handle(String message) throws Exception {
        String[] parts = message.split(":", 4);
        String type = parts[0];
        String data = parts.length > 3 ? parts[3] : "";
        // This acknowledgement carries no message id and can send nothing back, while the
        // library's sends an ack packet for messages that ask for one.
        IOAcknowledge ack = new IOAcknowledge() {
        };
        switch (type.length() == 1 ? type.charAt(0) : ' ') {
            case '0':
                connected = false;
                sessionId = null;
                callback.onDisconnect();
                break;
            case '1':
                connected = true;
                callback.onConnect();
                break;
            case '2':
                send("2::");
                break;
            case '3':
                callback.onMessage(data, ack);
                break;
            case '4':
                callback.onMessage(new JSONObject(data), ack);
                break;
            case '5':
                JSONObject event = new JSONObject(data);
                JSONArray args = event.optJSONArray("args");
                Object[] values = new Object[args == null ? 0 : args.length()];
                for (int i = 0; i < values.length; i++) values[i] = args.get(i);
                callback.on(event.optString("name"), ack, values);
                break;
            case '7':
                callback.onError(new SocketIOException(data, null));
                break;
            default:
                break;
        }
    }

    private String pollUrl() {
        return url + "socket.io/1/xhr-polling/" + sessionId;
    }

    private void send(String message) throws Exception {
        // Packets sent with no session are dropped here, while the library buffers them until the
        // connection is ready.
        if (sessionId != null) request("POST", pollUrl(), message);
    }

    private static String request(String method, String address, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod(method);
        connection.setReadTimeout(60000);
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException(method + " " + address + ": " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
        in.close();
        return buffer.toString("UTF-8");
    }
}
