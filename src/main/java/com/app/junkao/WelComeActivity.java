/*
 * Splash screen shown full screen for about three seconds before HomeActivity opens. It starts
 * StatService and reads a saved chat token. With no token it only schedules the move to home. With
 * a token it connects RongIMClient, asks for one group conversation's notification status, stores
 * it as a boolean preference and disconnects, while scheduling home in parallel. A daemon Timer
 * fires the single TimerTask, which posts message 1 to a Handler so that starting HomeActivity
 * runs on the main thread.
 */
package com.app.junkao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.app.junkao.home.HomeActivity;
import com.app.junkao.util.PrefsHelper;
import com.baidu.mobstat.StatService;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.Timer;
import java.util.TimerTask;

public class WelComeActivity extends Activity {

    private PrefsHelper prefs;
    private Timer timer;
    
    /**
     * Created while the activity is constructed on the main thread, so it handles messages there;
     * the timer thread cannot start activities or finish this screen itself.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(WelComeActivity.this, HomeActivity.class);
                    WelComeActivity.this.startActivity(intent);
                    WelComeActivity.this.finish();
                    break;
            }
            // Only what 1 is handled; any other message just goes to the default handling.
            super.handleMessage(msg);
        }
    };
    
    // 定时器
    TimerTask task = new TimerTask() {
        // Runs on the timer's own thread and only hands off to the handler.
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        
        //移动统计
        StatService.start(this);
        
        prefs = new PrefsHelper(this, "AndroidForum");
        String token = prefs.getString("chat_token");
        // With no token there is nothing to connect, so home opens after the usual delay.
        if (TextUtils.isEmpty(token)) {
            scheduleHome();
        } else {
            connectIm(token);
        }
    }

    private void connectIm(String token) {
        RongIMClient.connect(token, new ConnectCallback() {
            
            @Override
            public void onSuccess(Object userId) {
                // The connect callback's user id is cast to String and passed on.
                fetchNotificationStatus((String) userId);
            }
            
            @Override
            public void onTokenIncorrect() {
                // A rejected token or a connect error still leads to home, so the splash never
                // stalls on the IM connection.
                scheduleHome(); 
            }
            
            @Override
            public void onError(ErrorCode errorCode) {
                errorCode.getMessage();
                scheduleHome();
            }
            
            // The status request is sent and home is scheduled right away, without waiting for its
            // answer; the answer may arrive after this screen is gone.
            private void fetchNotificationStatus(String userId) {
                RongIMClient.getInstance().getConversationNotificationStatus(
                        ConversationType.GROUP, "123456789", new ResultCallback() {

                    @Override
                    public void onError(ErrorCode errorCode) {
                        errorCode.getMessage();
                        // On failure the preference is left unchanged and the connection opened
                        // here is closed.
                        RongIMClient.getInstance().disconnect();
                    }

                    @Override
                    public void onSuccess(Object notificationStatus) {
                        applyNotificationStatus((ConversationNotificationStatus) notificationStatus);
                    }

                    private void applyNotificationStatus(ConversationNotificationStatus notificationStatus) {
                        // Only DO_NOT_DISTURB (false) and NOTIFY (true) write the preference; any
                        // other status keeps the stored value, and the connection is closed either
                        // way.
                        if (notificationStatus == ConversationNotificationStatus.DO_NOT_DISTURB) {
                            prefs.putBoolean("im_notificationstatus", false);
                        } else if (notificationStatus == ConversationNotificationStatus.NOTIFY) {
                            prefs.putBoolean("im_notificationstatus", true);
                        }
                        RongIMClient.getInstance().disconnect();
                    }
                    
                });
                scheduleHome();
            }
        });
    }
    
    private void scheduleHome() {
        // A connect that answers after the user backed out schedules nothing: the task is
        // cancelled.
        if (isFinishing()) {
            return;
        }
        // A daemon timer, so it does not keep the process alive; the task fires once, after 3000
        // ms, and the timer is cancelled when this screen is destroyed.
        timer = new Timer(true);
        timer.schedule(task, 3000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, not key repeats; cancelling the task stops a pending
        // move to home after the user has left.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            task.cancel();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

}
