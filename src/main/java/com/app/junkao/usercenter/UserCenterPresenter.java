/*
 * Handles the user-center screen's network work: push registration, chat token fetch and connect,
 * profile loading, avatar upload, the new-comment count and device unbinding. Each request runs as
 * an async task or an xUtils callback, and its result goes back to the owning activity. For the
 * profile and comment-count results that activity must be a UserCenterActivity, because of the
 * casts. The user id stored under "uer_id" in the "AndroidForum" preferences is read by both push
 * registration and the token lookup. The chat path runs in a fixed chain: fetch the token,
 * connect, save the token, read one group's notification status, then disconnect.
 */
package com.app.junkao.usercenter;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.DataTask;
import com.app.junkao.net.task.GetRongYunTokenTask;
import com.app.junkao.net.task.SubmitTask;
import com.app.junkao.net.task.UserInfoTask;
import com.app.junkao.util.PrefsHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class UserCenterPresenter {
    /**
     * Owning screen: the context for tasks, preferences and resources, and the target of the
     * hideLoading, showUserInfo and showRemindCount calls.
     */
    private BaseActivity activity;
    private PrefsHelper prefs;
    private final String pushServiceName = "io.rong.push.PushService";

    public UserCenterPresenter(BaseActivity activity){
        this.activity = activity;
        // Uses the same preferences file name as LoginPresenter, so the user id and chat settings
        // saved at login are visible here.
        prefs = new PrefsHelper(activity, "AndroidForum");
    }

    public void startServices(){
        // Push registration and the chat chain start independently and neither waits for the
        // other, so their responses can arrive in any order.
        registerDevice();
        fetchTokenAndConnect();
    }

    /**
     * 通过应用服务返回的token来连接聊天服务器(Rongyun)
     */
    private void fetchTokenAndConnect(){
        // The id LoginPresenter saved under the key "uer_id"; the key name must match exactly or
        // the task gets no id.
        String id =  prefs.getString("uer_id");

        new GetRongYunTokenTask(activity,id) {
            @Override
            protected void onPostExecute(String result) {
                // The raw result string is not parsed here; the decision below uses the token
                // field that GetRongYunTokenTask fills in.
                onTokenReceived(result);
            }

            /**
             * 聊天token获取成功，用此token连接聊天服务器（Rongyun）
             * @param resultJson   返回的相关json数据
             */
            protected void onTokenReceived(String resultJson){
                // Connects only when the task produced a token that is not empty; otherwise the
                // chat chain stops here and nothing is shown to the user.
                if(token != null && !TextUtils.isEmpty(token.getToken())) {
                    // The token is trimmed once here, so connect and the later saved "chat_token"
                    // value both see it without surrounding whitespace.
                    connectChat(token.getToken().trim());
                }

            }
        }.execute();
    }

    /**
     * 注册设备相关信息到推送服务（阿里） 用于后期的消息推送
     */
    private void registerDevice(){
        // The device id comes from the cloud push service; sent together with the saved user id,
        // it ties this device to the user on the app server.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // devicetoken and baiduuserid are always sent as the fixed string "0"; only deviceid,
        // devicetype and userid carry real values.
        params.addBodyParameter("devicetoken", "0");
        params.addBodyParameter("deviceid", deviceId);
        params.addBodyParameter("devicetype", "android");
        params.addBodyParameter("userid", prefs.getString("uer_id"));
        params.addBodyParameter("baiduuserid","0");
        String url = activity.getString(R.string.regist_push);
        // The POST is asynchronous, so startServices returns before the server answers.
        http.send(HttpRequest.HttpMethod.POST, url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        if(stringResponseInfo != null && !TextUtils.isEmpty(stringResponseInfo.result)){
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failures are only printed: nothing is retried and the user is not told.
                        e.printStackTrace();
                    }
                }
        );
    }

    /**
     * 连接聊天服务器
     * @param token 对应的活动登陆返回的token
     */
    private void connectChat(String token){
        // The token is copied into a final local so the anonymous callback can store it after the
        // connection succeeds.
        final String targetId = token;
        RongIMClient.connect(token,new RongIMClient.ConnectCallback() {
            //连接成功回调
            @Override
            public void onSuccess(Object result) {
                // On success the connect result is cast to String; it is the chat-side user id,
                // not the app's own id.
                onConnected((String) result);
            }
            //token错误，登录失败
            @Override
            public void onTokenIncorrect() {
                // A rejected token and other connect errors are only logged, so the previously
                // saved chat token and notification flag stay as they were.
                Log.e("军考", "token错误");
            }
            //发出连接请求异常，登录失败
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("", "" + errorCode);
            }

            /**
             * 连接聊天服务器成功，保存token并读取群组免打扰设置，再用聊天返回的id加载聊天网页
             * @param userId    聊天服务器返回的聊天id（和应用服务返回的id不一样）
             */
            public void onConnected(String userId){
                // The token is stored only after a successful connect, so "chat_token" always
                // holds a token that connected at least once.
                prefs.putString("chat_token",targetId);
                // Reads the notification setting of one fixed group conversation. The answer
                // arrives asynchronously, so the WebView load below starts before the status is
                // handled.
                RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "123456789",
                        new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                handleNotificationStatus((Conversation.ConversationNotificationStatus) result);
                            }

                            public void handleNotificationStatus(Conversation.ConversationNotificationStatus status){

                                // DO_NOT_DISTURB stores false and NOTIFY stores true; any other
                                // status leaves the stored flag unchanged.
                                if(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                                    prefs.putBoolean("im_notificationstatus", false);
                                }else if(status == Conversation.ConversationNotificationStatus.NOTIFY){
                                    prefs.putBoolean("im_notificationstatus", true);
                                }
                                // The disconnect runs after the status is handled, and also in
                                // onError, so the connection stays open only for this one query.
                                disconnectChat();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                errorCode.getMessage();
                                disconnectChat();
                            }

                        });

                WebView webView = new WebView(activity);
                // The URL is the chat_url resource with the chat user id appended; for a user id
                // of 42 it is chat_url followed by "42".
                webView.loadUrl(activity.getResources().getString(R.string.chat_url) + userId);

            }
        });
    }

    /**
     * 断开与聊天服务器的连接
     */
    private void disconnectChat(){
        RongIMClient.getInstance().disconnect();
    }


    /**
     * 加载用户信息，显示用户头像等相关信息
     * @param userId  用户id
     */
    public void loadUserInfo(String userId){
        // UserInfoTask puts the parsed profile in its userCenter field, and the callback reads
        // that field rather than the raw JSON.
        new UserInfoTask(activity,userId) {
            @Override
            protected void onPostExecute(String result) {
                onUserInfoLoaded(result);
            }

            /**
             * 隐藏进度条，获取到用户信息时调用Activity 的方法显示用户相关信息
             * @param resultJson    返回用户相关信息的json数据
             */
            protected void onUserInfoLoaded(String resultJson){
                // The spinner is hidden first, so it goes away even when no profile came back.
                activity.hideLoading();
                    if(this.userCenter != null){
                        ((UserCenterActivity)activity).showUserInfo(this.userCenter);
                    }
            }


        }.execute();
    }


    /**
     * 上传用户的新头像
     * @param userId    用户id
     * @param filePath  头像文件的路径
     */
    public void submitInfo(String userId,String filePath){
        // SubmitTask receives the user id and the local file path; the upload itself happens
        // inside that task.
        new SubmitTask(activity,userId,filePath) {
            @Override
            protected void onPostExecute(String result) {
                onSubmitted(result);
            }

            /**
             * 提交完成
             * @param resultJson    返回的json数据内容
             */
            protected void onSubmitted(String resultJson){
                // The reply is compared with an empty string, so a null result here would throw a
                // NullPointerException.
                if(!resultJson.equals("")){

                }
            }
        }.execute();
    }


    /**
     * 请求上次以来用户帖子的新评论数，返回后交给Activity显示
     * @param userId    用户id
     * @param lastTime  上次请求时服务器返回的时间
     */
    public void requestData(String userId,String lastTime){
        new DataTask(activity,userId,lastTime) {
            @Override
            protected void onPostExecute(String result) {
                onDataLoaded(result);
            }

            /**
             * 数据返回后显示提醒数量
             * @param resultJson    返回的json数据
             */
            protected void onDataLoaded(String resultJson){
                // The reminder count is shown only when the server's time came back; commentCount
                // and serverTime are fields of DataTask.
                if(!TextUtils.isEmpty(serverTime)){
                    ((UserCenterActivity)activity).showRemindCount(commentCount,serverTime);
                }
            }
        }.execute();
    }

    /**
     * 解除设备绑定，成功后清除保存的推送userid
     */
    public void unregisterDevice(){
        // Unbinding sends the id stored under "push_userid", not the "uer_id" value sent at
        // registration.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        String userid = prefs.getString("push_userid");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("deviceid", deviceId);
        params.addBodyParameter("userid", userid);
        String url = activity.getString(R.string.remove_push);

        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        if (stringResponseInfo != null && !TextUtils.isEmpty(stringResponseInfo.result)) {
                            // The stored push user id is cleared only when the server returns a
                            // non-empty body; after a failure or an empty reply the old value is
                            // kept.
                            prefs.putString("push_userid", "");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                    }
                }
        );
    }

    /**
     * 退出聊天
     */
    public void logoutChat(){
        // logout ends the chat session, unlike disconnectChat, which only drops the current
        // connection.
        RongIMClient.getInstance().logout();
    }


}
