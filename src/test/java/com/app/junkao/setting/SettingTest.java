/*
 * Drives the settings screen and the screens it opens: the update check, clearing the cache,
 * sharing, the follow links, the group-notification switch, feedback and the terms page.
 * Preferences are written before each screen is built. Effects on the server side are checked
 * through TestSupport.serverLog and TestSupport.page. installVersion edits the package info that
 * Robolectric reports, so the update check compares a chosen version with the one the server
 * offers.
 */
package com.app.junkao.setting;

import static com.app.junkao.TestSupport.chatToken;
import static com.app.junkao.TestSupport.page;
import static com.app.junkao.TestSupport.serverLog;
import static com.app.junkao.TestSupport.waitFor;
import static com.app.junkao.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.home.HomeActivity;
import com.app.junkao.image.SelectPhotosActivity;
import com.app.junkao.setting.feedback.FeedBackActivity;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.PrefsHelper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Login state and chat settings are written here before a screen is built, because several
     * screens read them when they are created.
     */
    private final PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum");

    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** The app as an older version, so that the server offers the update. */
    private static void installVersion(String versionName) {
        Context app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo gives the record that PackageManager reports, so changing
        // versionName changes the version the app reads for itself.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    @Test
    public void theUpdateCheckSaysUpToDateOrDownloadsAPackageThatMustMatchTheApp() throws Exception {
        // 1.1 is newer than the 1.0 that the server's update message describes, so the check
        // reports that the app is current.
        installVersion("1.1");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_check_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(settings.getString(R.string.newapp_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The same settings screen stays open; only the reported version changes before the second
        // tap.
        installVersion("0.9");
        settings.findViewById(R.id.setting_check_update).performClick();
        // The update prompt is a custom dialog rather than an AlertDialog, so the wait looks for
        // its message view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvCheckDialogMsg) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // check_update_message is formatted with the server's release notes.
        assertEquals(String.format(settings.getString(R.string.check_update_message), "1.0 版已发布，修正了已知问题"),
                ((TextView) update.findViewById(R.id.tvCheckDialogMsg)).getText().toString());
        // The package is downloaded but fails its check, so it is not kept and no install screen
        // is started.
        update.findViewById(R.id.btn_create).performClick();
        waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverLog().contains("GET /files/junkao.apk"));
        assertFalse(new File(settings.getFilesDir(), "junkao.apk").exists());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // Home checks on resume; back on its update dialog closes the app.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The wait ignores the settings screen's dialog, so it passes only on a new dialog shown
        // by the home screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvCheckDialogMsg) != null);
        // Back on that dialog finishes the home screen and also the settings screen opened
        // earlier.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsShareClearTheCacheAndOpenTheFollowLinks() throws Exception {
        // The image goes into the directory named by img_path, which the cache size label and the
        // clear button cover.
        File cached = new File(RuntimeEnvironment.getApplication().getString(R.string.img_path), "cached.png");
        writeImage(cached);
        SettingActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.settings_cache_size);
        // Any cached content makes the label read something other than 0.0KB.
        assertNotEquals("0.0KB", size.getText().toString());
        settings.findViewById(R.id.setting_clear_cache).performClick();
        // The label is polled rather than read at once, and the file must be gone after clearing.
        waitFor(() -> "0.0KB".equals(size.getText().toString()));
        assertFalse(cached.exists());

        settings.findViewById(R.id.setting_share).performClick();
        // Item 1 of the share sheet copies the download text instead of sending it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(settings.getString(R.string.app_share_down), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        settings.findViewById(R.id.setting_follow_weixin).performClick();
        // The WeChat follow row opens a popup window, not a dialog, so it is found through the
        // application shadow.
        View copy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(settings.getString(R.string.follow_weixin_title), ((TextView) copy.findViewById(R.id.tvCopytTitle)).getText().toString());
        copy.findViewById(R.id.btn_copy).performClick();
        assertEquals(settings.getString(R.string.wechat_num), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        settings.findViewById(R.id.setting_follow_hotLine).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel://" + settings.getString(R.string.follow_hotLine)), dial.getData());
        settings.findViewById(R.id.setting_follow_website).performClick();
        assertEquals(Uri.parse("http://" + settings.getString(R.string.follow_website_content)),
                shadowOf(settings).getNextStartedActivity().getData());
        // TestSupport.page fetches the website address, and its content must include the site
        // title text.
        assertTrue(page("http://" + settings.getString(R.string.follow_website_content)).contains("军考官网"));
        settings.findViewById(R.id.setting_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.setting_smartisan).performClick();
        assertEquals(ServiceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGroupNotificationSwitchNeedsAChatTokenAndSetsTheGroupStatus() {
        // With an empty token the switch is disabled.
        prefs.putString("chat_token", "");
        assertFalse(((Switch) openSettings().findViewById(R.id.notification_switch)).isEnabled());

        // chatToken("1") supplies a token for user 1, which enables the switch; its checked state
        // comes from im_notificationstatus.
        prefs.putString("chat_token", chatToken("1"));
        prefs.putBoolean("im_notificationstatus", true);
        SettingActivity settings = openSettings();
        Switch notifications = settings.findViewById(R.id.notification_switch);
        assertTrue(notifications.isEnabled() && notifications.isChecked());
        notifications.setChecked(false);
        // Unchecking clears the preference and sets group 123456789 to do-not-disturb, which is
        // read back below.
        waitFor(() -> !prefs.getBoolean("im_notificationstatus"));
        // A one-element array lets the anonymous callback store the status, since a captured local
        // variable must be effectively final.
        Conversation.ConversationNotificationStatus[] status = new Conversation.ConversationNotificationStatus[1];
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "123456789",
                new RongIMClient.ResultCallback() {
                    public void onSuccess(Object value) {
                        status[0] = (Conversation.ConversationNotificationStatus) value;
                    }

                    public void onError(RongIMClient.ErrorCode code) {
                    }
                });
        // The status query answers through the callback, so the array is polled.
        waitFor(() -> status[0] == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        notifications.setChecked(true);
        waitFor(() -> prefs.getBoolean("im_notificationstatus"));
    }

    @Test
    public void feedbackNeedsContentAndLoginThenSendsTextAndPhotos() throws Exception {
        // An empty user id makes the user a guest.
        prefs.putString("uer_id", "");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // With no content entered, sending stops at feedback_content_msg before any login check.
        feedback.findViewById(R.id.btn_feedback_comment).performClick();
        assertEquals(feedback.getString(R.string.feedback_content_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        feedback.findViewById(R.id.ibFeedBack).performClick();
        Intent gallery = shadowOf(feedback).getNextStartedActivity();
        assertEquals(SelectPhotosActivity.class.getName(), gallery.getComponent().getClassName());
        // At most 4 photos may be picked.
        assertEquals(4, gallery.getIntExtra("max_imges", 0));
        File dir = new File(feedback.getCacheDir(), "gallery");
        // Picked paths come back under imagesPathKey with request code 1001, which adds them to
        // photos.
        shadowOf(feedback).receiveResult(gallery, 1001, new Intent().putStringArrayListExtra(Constants.imagesPathKey,
                new ArrayList<>(Arrays.asList(writeImage(new File(dir, "screen.png")).getPath()))));
        assertEquals(1, feedback.photos.size());

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("下载的视频无法暂停后继续");
        ((EditText) feedback.findViewById(R.id.et_feedback_email)).setText("zhangsan@example.com");
        feedback.findViewById(R.id.btn_feedback_comment).performClick();
        // For a guest, sending opens the login prompt, and its login button starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
        Intent login = shadowOf(feedback).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user id is stored before the result arrives, so the feedback is sent as user 1.
        prefs.putString("uer_id", "1");
        // Result code 1002 brings control back to the feedback screen, which then sends the
        // feedback and finishes.
        shadowOf(feedback).receiveResult(login, 1002, new Intent());

        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_comment_msg), ShadowToast.getTextOfLatestToast());
        String log = serverLog();
        java.util.regex.Matcher sent = java.util.regex.Pattern
                .compile("Feedback (\\d+) from user 1 <zhangsan@example.com>: 下载的视频无法暂停后继续").matcher(log);
        assertTrue(sent.find());
        assertTrue(log.contains("Feedback " + sent.group(1) + " photo "));
    }

    @Test
    public void theTermsPageLoadsAndShowsItsAlertsAndErrors() {
        ServiceActivity terms = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        WebView page = terms.findViewById(R.id.webView);
        assertEquals(terms.getString(R.string.termof_user), shadowOf(page).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.smartisan_text), ((TextView) terms.findViewById(R.id.txt_title)).getText().toString());
        // The JsPromptResult passed in does nothing; only the dialog the alert opens is checked.
        shadowOf(page).getWebChromeClient().onJsAlert(page, terms.getString(R.string.termof_user), "感谢您的阅读",
                new android.webkit.JsPromptResult(result -> { }));
        assertEquals("感谢您的阅读", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. A load error hides the page and shows a dialog.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", terms.getString(R.string.termof_user));
        assertEquals(View.GONE, page.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button, after which the
        // screen is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(terms.isFinishing());
    }
}
