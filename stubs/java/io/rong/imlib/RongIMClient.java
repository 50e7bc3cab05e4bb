// Stand-in for the RongCloud IM client (the chat service), which no registry serves. A connect
// succeeds for a non-empty token and reports an incorrect token for an empty one; conversation
// notification settings are kept in memory while the process lives. Callbacks arrive on the main
// thread, after the call returns, as the service's do.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.HashMap;
import java.util.Map;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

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
        post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(newToken)) {
                    connected = false;
                    callback.onTokenIncorrect();
                    return;
                }
                token = newToken;
                connected = true;
                callback.onSuccess(newToken);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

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
