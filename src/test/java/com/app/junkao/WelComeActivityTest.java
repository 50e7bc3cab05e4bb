/*
 * Robolectric tests of the launch screen, each building WelComeActivity from the package's own
 * launcher intent and checking where it hands over. Tests that need a chat token first write it
 * under "chat_token" in the "AndroidForum" preferences, so the activity meets it during setup.
 * Results are read from the started intent, the activity's finishing flag, the stored
 * "im_notificationstatus" flag and the RongIMClient connection state.
 */
package com.app.junkao;

import static com.app.junkao.TestSupport.nextStarted;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.app.junkao.home.HomeActivity;
import com.app.junkao.util.PrefsHelper;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

    /**
     * Resolved through the package manager rather than by naming the class, so the first test also
     * proves that WelComeActivity is the package's launch entry.
     */
    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void launcherOpensTheSplashWhichHandsOverToHome() {
        Intent launch = launcherIntent();
        assertEquals(WelComeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume in turn, so anything the splash schedules in those
        // callbacks is already posted when nextStarted asks for the hand-over.
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class, launch).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withAChatTokenTheSplashStoresTheGroupNotificationStatus() {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum");
        prefs.putString("chat_token", TestSupport.chatToken("1"));
        Robolectric.buildActivity(WelComeActivity.class, launcherIntent()).setup();
        // The test passes once the stored flag reads true, which shows the token was accepted and
        // the status was written.
        waitFor(() -> prefs.getBoolean("im_notificationstatus"));
    }

    @Test
    public void aTokenTheServerNeverIssuedGoesHomeWithoutTheChat() {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum");
        // A token that TestSupport.chatToken did not produce; the asserts below require that a
        // refused token still reaches home, leaves the flag false and leaves the client
        // unconnected.
        prefs.putString("chat_token", "rc-never-issued");
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class, launcherIntent()).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse(prefs.getBoolean("im_notificationstatus"));
        assertFalse(RongIMClient.getInstance().isConnected());
    }

    @Test
    public void backDuringTheSplashCancelsTheHandOver() throws InterruptedException {
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class, launcherIntent()).setup().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        // Real time passes beyond any delayed hand-over, and a waitFor whose condition already
        // holds then gives pending work its turn, so the null check below means the hand-over was
        // cancelled and not merely not yet due.
        Thread.sleep(3500);
        waitFor(() -> true);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void backBeforeTheChatAnswersOpensNothingWhenItAnswers() {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum");
        prefs.putString("chat_token", TestSupport.chatToken("1"));
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class, launcherIntent()).setup().get();
        // Back is pressed while the chat answer is still outstanding; waiting for the flag makes
        // sure the answer has arrived before checking that it opened nothing.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> prefs.getBoolean("im_notificationstatus"));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
