/*
 * Keeps one shared OkHttp WebSocket and reports its life cycle to a single listener. Callers chain
 * url(), addParam(), setupConnection() and connectCable() in that order, because connectCable uses
 * the client and request that setupConnection builds. The socket callbacks set isConnected, start
 * or stop a one-second ping timer, and route text frames either to onMessageReceived or to
 * onSubscribed. sendCommand writes only while connected and records the command in lastCommand,
 * whose identifier onSubscribed reports.
 */
package com.daldevik.client.websocket;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.daldevik.client.ApiClient;
import com.daldevik.client.actioncable.Command;
import com.daldevik.client.actioncable.Ping;
import com.daldevik.client.actioncable.SocketResponse;
import com.daldevik.client.model.MessageOutput;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionCable {

    private static final String TAG = ActionCable.class.getName();

    /**
     * Static, so it survives destroy() and is shared by every instance. url() and addParam() edit
     * it, and setupConnection() reads it once into the request.
     */
    private static String url;
    private Timer pingerTimer = null;
    private boolean isConnected = false;
    private boolean isConnecting = false;
    private OkHttpClient client = null;
    private Request request;
    private WebSocket webSocket = null;
    /**
     * The instance returned by newInstance() and by every chained setter. destroy() clears it, so
     * the next newInstance() builds a fresh object.
     */
    private static ActionCable actionCable;
    private ActionCableListener actionCableListener = null;
    /**
     * The most recent command sent. Its identifier is what onSubscribed reports when a
     * confirm_subscription frame arrives.
     */
    private Command lastCommand = null;

    private ActionCable() {

    }

    public static ActionCable newInstance() {
        if (actionCable == null) {
            actionCable = new ActionCable();
        }
        return actionCable;
    }

    public ActionCable url(String url) {
        if (url.charAt(url.length() - 1) != '?') {
            url = url + "?";
        }
        ActionCable.url = url;
        return actionCable;
    }

    /**
     * Appends key=value after '?' for the first parameter and after '&' for later ones, with no
     * encoding. With url "h?", addParam("a","1") gives "h?a=1", and addParam("b","2") then gives
     * "h?a=1&b=2". url() must run first, since url starts as null.
     */
    public ActionCable addParam(String key, String value) {
        if (url.charAt(url.length() - 1) == '?') {
            url = url + key + "=" + value;
        } else {
            url = url + "&" + key + "=" + value;
        }
        return actionCable;
    }

    public ActionCable setupConnection() {
        // Builds only while client and request are both null, so a changed url takes effect only
        // after cancelCall() clears them.
        if (client == null && request == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            builder.readTimeout(10 * 1000L, TimeUnit.SECONDS);
            builder.writeTimeout(10 * 1000L, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            request = new Request.Builder().url(url).build();
            client = builder.build();
        }
        return actionCable;
    }

    /**
     * Aborts without a close frame and drops client and request, so the next setupConnection()
     * rebuilds them from the current url. The ping timer keeps running until its next tick finds
     * webSocket null and cancels itself.
     */
    public void cancelCall() {
        if (webSocket != null) {
            isConnecting = false;
            isConnected = false;
            webSocket.cancel();
            webSocket = null;
            client = null;
            request = null;
        }
    }

    /**
     * Drops all references and the shared instance without closing the socket. The static url
     * stays set.
     */
    public void destroy() {
        client = null;
        request = null;
        webSocket = null;
        actionCableListener = null;
        actionCable = null;
    }

    /**
     * A close frame is sent only when the socket is open. A socket that is still connecting is
     * cancelled.
     */
    public void closeCable(int code, String reason) throws IOException {
        if (webSocket != null) {
            // The pinger stops first so no ping is queued on a closing socket. The flags reset at
            // once rather than waiting for onClosed.
            cancelPinger();
            if (isConnected)
                webSocket.close(code, reason);
            else
                webSocket.cancel();

            isConnecting = false;
            isConnected = false;
            webSocket = null;
        }
    }

    public ActionCable connectCable() {
        // onConnecting runs on the caller's thread. newWebSocket returns at once, and the
        // callbacks below run later on an OkHttp thread.
        if (actionCableListener != null) {
            actionCableListener.onConnecting();
        }
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);

                ActionCable.this.webSocket = webSocket;
                startPinger();
                isConnecting = false;
                isConnected = true;

                if (actionCableListener != null) {
                    actionCableListener.onConnected();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                if (actionCableListener != null) {
                    // Stays "" when the text is not JSON or has no "type" key, since getString
                    // throws JSONException in both cases. Such frames are then parsed as a
                    // SocketResponse message.
                    String operationType = "";
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        operationType = jsonObject.getString("type");
                    } catch (JSONException e) {
                        Log.v(TAG, "JSONException: " + e.getMessage());
                    }
                    if (TextUtils.isEmpty(operationType)) {
                        SocketResponse socketResponse = ApiClient.createGson().fromJson(text, SocketResponse.class);

                        actionCableListener.onMessageReceived(socketResponse.getMessage());
                    } else if (operationType.contentEquals("confirm_subscription")) {
                        // The confirmation is paired with lastCommand, not with anything read from
                        // the frame.
                        actionCableListener.onSubscribed(lastCommand.getIdentifier());
                    } else {
                        Log.v("onMessage", text);
                    }
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                ActionCable.this.webSocket = null;
                cancelPinger();
                isConnecting = false;
                isConnected = false;

                if (actionCableListener != null) {
                    actionCableListener.onClosed(code, reason);
                }

            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                ActionCable.this.webSocket = null;
                cancelPinger();
                Log.e(TAG, t.toString() + " Response: " + (response != null ? response.toString() : ""));

                // onFailed fires only when an HTTP response exists. Failures without one, such as
                // a server that was never reached, are only logged.
                if (actionCableListener != null && response != null) {
                    actionCableListener.onFailed(t, response.toString());
                }
                isConnecting = false;
                isConnected = false;
            }
        });
        return actionCable;
    }

    public boolean sendCommand(Command command) throws IOException {
        // Returns false and sends nothing unless the socket is open. lastCommand is set before the
        // send, so an early confirmation finds it.
        if (isConnected && webSocket != null) {
            lastCommand = command;
            String commandString = new Gson().toJson(command);
            webSocket.send(commandString);
            return true;
        }
        return false;
    }

    // Sends a keep-alive ping every second while the socket is open.
    private void startPinger() {
        pingerTimer = new Timer();
        // Fires at once and then every 1000 ms, sending a binary frame that carries the current
        // time. A tick that finds no socket, or that throws, stops the timer.
        pingerTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    Ping ping = new Ping("ping", String.valueOf(System.currentTimeMillis()));
                    String json = new Gson().toJson(ping);
                    if (webSocket != null) {
                        webSocket.send(new Buffer().writeUtf8(json).readByteString());
                    } else {
                        cancelPinger();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelPinger();
                }
            }
        }, 0, 1000);
    }

    /**
     * Synchronized because both the timer thread and the socket callbacks call it. Nulling the
     * field lets startPinger create a new timer.
     */
    private synchronized void cancelPinger() {
        if (pingerTimer != null) {
            pingerTimer.cancel();
            pingerTimer.purge();
            pingerTimer = null;
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    public ActionCable setActionCableListener(ActionCableListener actionCableListener) {
        this.actionCableListener = actionCableListener;
        return actionCable;
    }

    public interface ActionCableListener {
        void onConnecting();

        void onConnected();

        void onMessageReceived(MessageOutput messageOutput);

        void onSubscribed(String identifier);

        void onClosed(int code, String reason);

        void onFailed(Throwable t, String response);
    }
}
