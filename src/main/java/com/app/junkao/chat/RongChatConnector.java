package com.app.junkao.chat;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.GetRongYunTokenTask;

import io.rong.imlib.RongIMClient;

/**
 * Gets a RongCloud token through GetRongYunTokenTask, connects RongIMClient with it, and reports
 * the outcome to its activity. The callbacks cast that activity to ChatActivity, so it must be
 * one. A missing or blank token stops the chain quietly, and a rejected token is only logged.
 */
public class RongChatConnector {
    private BaseActivity activity;
    private RongIMClient rongClient;

    public RongChatConnector(BaseActivity activity, RongIMClient rongClient) {
        this.activity = activity;
        this.rongClient = rongClient;
    }

    public void fetchTokenAndConnect(String userId) {
        new GetRongYunTokenTask(activity, userId) {
            @Override
            protected void onPostExecute(String result) {
                onTokenFetched(result);
            }

            // token is a field filled by the task; the chain stops when it is null or its text is
            // empty, and the text is trimmed before connecting.
            protected void onTokenFetched(String result) {
                // the token fetched by the task
                if (token != null) {
                    if (!TextUtils.isEmpty(token.getToken())) {
                        String rongToken = token.getToken().trim();
                        connectWithToken(rongToken);
                    }
                }
            }
        }.execute();
    }

    /**
     * Both success and error report onReconnectFinished, so the activity is told either way; a
     * rejected token is only logged.
     */
    public void reconnect() {
        rongClient.reconnect(new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(Object result) {
                onReconnected((String) result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.e("", e + "");
                ((ChatActivity) activity).onReconnectFinished();
            }

            @Override
            public void onTokenIncorrect() {
                Log.e("军考", "token错误");
            }

            public void onReconnected(String userId) {
                ((ChatActivity) activity).onReconnectFinished();
            }
        });
    }

    public void connectWithToken(final String token) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                //Connect Token 失效
                Log.e("军考", "token错误");
            }

            @Override
            public void onSuccess(Object result) {
                onConnected((String) result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.e("", e + "");
            }

            // The success result is cast to String and used as the user id. The token goes to the
            // activity, the client is disconnected, and chat_url plus that id is loaded into a new
            // WebView created here.
            public void onConnected(String userId) {
                ((ChatActivity) activity).saveTokenAndReconnect(token);

                RongIMClient.getInstance().disconnect();

                WebView webView = new WebView(activity);
                webView.loadUrl(activity.getResources().getString(R.string.chat_url) + userId);
            }
        });
    }
}
