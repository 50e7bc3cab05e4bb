/*
 * Carries out login: posts the credentials, stores the returned user id, registers the device for
 * push and closes the login screen. It then fetches a chat token and briefly connects to the chat
 * server to read one group's notification setting. Each step starts from the previous step's async
 * callback: LoginTask, then saveUserData and GetRongYunTokenTask, then RongIMClient.connect and a
 * status query followed by disconnect. The id saved under "uer_id" in the "AndroidForum"
 * preferences is read back by push registration and by the token fetch, and it is shared with the
 * user-center presenter.
 */
package com.app.junkao.usercenter.login;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.GetRongYunTokenTask;
import com.app.junkao.net.task.LoginTask;
import com.app.junkao.util.DialogUtils;
import com.app.junkao.util.PrefsHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private BaseActivity activity;
    private PrefsHelper prefs;
    /**
     * Holds the Data value of the last login reply, which is stored as the user id; it is a field
     * so that saveUserData can reach it.
     */
    private String userData;

    public LoginPresenter(BaseActivity activity){
        this.activity = activity;
        prefs = new PrefsHelper(activity, "AndroidForum");
    }

    //用户登录，从服务端获取用户相关信息
    public void login(String name,String password){

        //新建LoginTask异步访问服务端，返回相关数据
        new LoginTask(activity,name,password) {
            @Override
            protected void onPostExecute(String result) {
                //登录结果
                onLoginResult(result);
            }

            protected void onLoginResult(String resultJson){
                // The spinner is hidden before the reply is checked, so it disappears on every
                // outcome.
                activity.hideLoading();
                if(!TextUtils.isEmpty(resultJson)){
                    JSONObject result;
                    try {
                        result = new JSONObject(resultJson);
                        // getString throws JSONException when Message or Data is missing, which
                        // leads to the network-error branch. For {"Message":"ok","Data":"42"} the
                        // id "42" is saved.
                        String message = result.getString("Message");
                        userData = result.getString("Data");

                        // An empty Data value means the server returned no user, and it is shown
                        // as a login error.
                        if(TextUtils.isEmpty(userData)){
                            DialogUtils.showMessage(activity,activity.getResources().getString(R.string.login_error));
                        }else {
                            // saveUserData must run before fetchChatToken, because the token task
                            // reads the id back from preferences.
                            saveUserData(message);
                            fetchChatToken();
                        }
                    } catch (JSONException e) {
                        DialogUtils.showMessage(activity,activity.getResources().getString(R.string.error_unavailable_network));
                        e.printStackTrace();
                    }
                }else {
                    // An empty reply is reported as a service error, separate from a reply that
                    // could not be parsed.
                    DialogUtils.showMessage(activity,activity.getResources().getString(R.string.service_error));
                }

            }
        }.execute();

    }


    /**
     * 登录成功后，并未连接聊天服务器，通过获取token连接聊天服务器
     */
    private void fetchChatToken(){
        // Reads the id that saveUserData has just written.
        String id =  prefs.getString("uer_id");
        new GetRongYunTokenTask(activity,id) {

            @Override
            protected void onPostExecute(String result) {
                onTokenReceived(result);
            }

            protected void onTokenReceived(String resultJson){
                // The chat chain continues only when a token that is not empty came back; trimming
                // removes surrounding whitespace before connecting.
                if(token != null && !TextUtils.isEmpty(token.getToken())) {
                        connectChat(token.getToken().trim());
                }
            }
        }.execute();

    }

    //连接聊天服务器，确认登陆聊天服务器
    private void connectChat(String token){
        final String targetId = token;
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            //连接成功回调
            @Override
            public void onSuccess(Object result) {
                // The connect result is cast to String and holds the chat-side user id, which
                // differs from the app id.
                onConnected((String) result);
            }
            //token错误，登录失败
            @Override
            public void onTokenIncorrect() {
                // Connect failures are only logged; the login itself has already completed and the
                // screen is closed.
                Log.e("军考", "token错误");
            }
            //发出连接请求异常，登录失败
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("", "" + errorCode);
            }

            public void onConnected(String userId){
                // The token is saved only once it has actually connected.
                prefs.putString("chat_token",targetId);
                RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "123456789",
                        new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                handleNotificationStatus((Conversation.ConversationNotificationStatus) result);
                            }

                            public void handleNotificationStatus(Conversation.ConversationNotificationStatus status){

                                // DO_NOT_DISTURB stores false and NOTIFY stores true; any other
                                // status leaves the stored flag as it was.
                                if(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                                    prefs.putBoolean("im_notificationstatus", false);
                                }else if(status == Conversation.ConversationNotificationStatus.NOTIFY){
                                    prefs.putBoolean("im_notificationstatus", true);
                                }
                                // The disconnect follows both a successful query and an error, so
                                // the connection is used only for this one query.
                                disconnectChat();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                errorCode.getMessage();
                                disconnectChat();
                            }

                        });

                WebView webView = new WebView(activity);
                // The chat_url resource with the chat user id appended; the request starts while
                // the status query is still pending.
                webView.loadUrl(activity.getResources().getString(R.string.chat_url) + userId);

            }
        });
    }


    //断开与聊天服务器的连接
    private void disconnectChat(){
        RongIMClient.getInstance().disconnect();
    }

    private void saveUserData(String message){
        prefs.putString("uer_id", userData);
        // Push registration reads the id that was just stored, so the put must come first.
        registerDevice();
        // Closes the screen through the activity's setData, which for LoginActivity finishes it,
        // while token fetch and chat connect continue in the background.
        activity.setData(null);
    }

    /**
     * 注册设备到推送服务（阿里）
     */
    private void registerDevice(){
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // devicetoken and baiduuserid are always sent as "0"; only deviceid, devicetype and userid
        // carry real values.
        params.addBodyParameter("devicetoken", "0");
        params.addBodyParameter("deviceid", deviceId);
        params.addBodyParameter("devicetype", "android");
        params.addBodyParameter("userid", prefs.getString("uer_id"));
        params.addBodyParameter("baiduuserid","0");
        String url = activity.getString(R.string.regist_push);
        http.send(HttpRequest.HttpMethod.POST, url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        if(stringResponseInfo != null && !TextUtils.isEmpty(stringResponseInfo.result)){
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Registration failures are only printed, and login carries on regardless.
                        e.printStackTrace();
                    }
                }
        );
    }


}
