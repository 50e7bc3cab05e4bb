// Stand-in for the RongCloud IM client (the chat service), which no registry serves. A connect asks
// the stand-in server which user it issued the token for and answers with that user's id; a token
// it never issued is incorrect, and an unreachable server is an error. Conversation notification
// settings are kept in memory while the process lives. Callbacks arrive on the main thread, after
// the call returns, as the service's do.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final String TOKEN_CHECK = "http://localhost:8089/api/rongyunconnect/?token=";

    private String token;
    private boolean connected;
    private final Map<String, ConversationNotificationStatus> notificationStatus = new HashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.open(token, callback);
        return INSTANCE;
    }

    /** Connects again with the last token. */
    public void reconnect(ConnectCallback callback) {
        open(token, callback);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void logout() {
        connected = false;
        token = null;
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId,
            final ResultCallback callback) {
        final String key = type + ":" + targetId;
        post(new Runnable() {
            public void run() {
                if (!connected) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                    return;
                }
                ConversationNotificationStatus status = notificationStatus.get(key);
                callback.onSuccess(status == null ? ConversationNotificationStatus.NOTIFY : status);
            }
        });
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId,
            final ConversationNotificationStatus status, final ResultCallback callback) {
        final String key = type + ":" + targetId;
        post(new Runnable() {
            public void run() {
                if (!connected) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                    return;
                }
                notificationStatus.put(key, status);
                callback.onSuccess(status);
            }
        });
    }

    private void open(final String newToken, final ConnectCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                String found;
                try {
                    found = TextUtils.isEmpty(newToken) ? "" : userFor(newToken);
                } catch (Exception e) {
                    found = null;
                }
                final String userId = found;
                post(new Runnable() {
                    public void run() {
                        connected = !TextUtils.isEmpty(userId);
                        if (userId == null) {
                            callback.onError(ErrorCode.NOT_CONNECTED);
                        } else if (userId.isEmpty()) {
                            callback.onTokenIncorrect();
                        } else {
                            token = newToken;
                            callback.onSuccess(userId);
                        }
                    }
                });
            }
        }).start();
    }

    /** The id of the user the server issued the token for, or "" for a token it never issued. */
    private static String userFor(String token) throws IOException, org.json.JSONException {
        try (InputStream in = new URL(TOKEN_CHECK + URLEncoder.encode(token, "UTF-8")).openStream()) {
            JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return "0".equals(answer.optString("ReturnCode")) ? answer.optString("Data") : "";
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * This stub has only one code, so every failure, an unreachable server included, reports
     * NOT_CONNECTED; the real client has many distinct codes.
     */
    public enum ErrorCode {
        NOT_CONNECTED("not connected to the chat service");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ResultCallback {
        public abstract void onSuccess(Object result);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback {
        public abstract void onTokenIncorrect();
    }
}
