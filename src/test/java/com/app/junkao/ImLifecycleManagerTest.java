/*
 * Connects the chat client, then starts two activities and stops them one by one. It checks that
 * the connection stays while one is still started and is gone after the last one stops.
 */
package com.app.junkao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImLifecycleManagerTest {

    @Test
    public void disconnectsWhenTheLastStartedActivityStops() {
        RongIMClient.connect(TestSupport.chatToken("1"), new RongIMClient.ConnectCallback() {
            public void onSuccess(Object userId) {
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            public void onTokenIncorrect() {
            }
        });
        // The connect callbacks do nothing; the test waits on isConnected instead.
        TestSupport.waitFor(RongIMClient.getInstance()::isConnected);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();

        first.stop();
        assertEquals("connected", chatState());

        second.stop();
        assertEquals("disconnected", chatState());
    }

    /**
     * Any call that needs the connection serves as a probe: success reads as connected and an
     * error as disconnected.
     */
    private static String chatState() {
        // A one-element array lets the anonymous callback write the result.
        final String[] state = new String[1];
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "1",
                new RongIMClient.ResultCallback() {
                    public void onSuccess(Object status) {
                        state[0] = "connected";
                    }

                    public void onError(RongIMClient.ErrorCode errorCode) {
                        state[0] = "disconnected";
                    }
                });
        // Running the main looper's queue delivers the callback before the state is read; if no
        // callback comes, the state is null.
        shadowOf(Looper.getMainLooper()).idle();
        return state[0];
    }
}
