/*
 * Covers login, phone verification and registration, reading SMS codes and server actions back
 * from TestSupport.serverLog. Messages are read from the latest AlertDialog, at once for form
 * checks and through waitForMessage when they depend on a server reply. LoadedPages is a
 * Robolectric shadow that records every loadUrl call, so the login test can see the address of a
 * page that is never shown. Random phone numbers and user names keep the verification and
 * registration tests from colliding with users from earlier runs.
 */
package com.app.junkao.usercenter;

import static com.app.junkao.TestSupport.page;
import static com.app.junkao.TestSupport.server;
import static com.app.junkao.TestSupport.serverLog;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.TestSupport;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.usercenter.mobile.UserMobileRegistActivity;
import com.app.junkao.usercenter.regist.RegistActivity;
import com.app.junkao.util.PrefsHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum");

    /**
     * Reads the dialog at once, so it fits messages the screen shows synchronously, such as form
     * validation.
     */
    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    private static void waitForMessage(String message) {
        // String.valueOf turns a missing message into the text null instead of throwing, so the
        // wait keeps polling.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private LoginActivity openLogin(int resultType) {
        // result_type sets the result code LoginActivity returns; the login test expects 1002 back
        // for 1002.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("result_type", resultType);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void login(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.login_ok_btn).performClick();
    }

    /** Records each address that a web view loads, shown or not. */
    @Implements(WebView.class)
    public static class LoadedPages extends ShadowWebView {
        /**
         * A CopyOnWriteArrayList lets loadUrl add addresses from any thread while waitFor iterates
         * the list.
         */
        static final List<String> urls = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = LoadedPages.class)
    public void loginStoresTheUserConnectsChatAndReturnsTheCode() throws Exception {
        LoginActivity login = openLogin(1002);
        EditText password = login.findViewById(R.id.et_password);
        // The eye button toggles the password field between plain and masked text.
        login.findViewById(R.id.img_password).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.img_password).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        URLSpan[] link = ((Spanned) ((TextView) login.findViewById(R.id.login_forget_password)).getText())
                .getSpans(0, 100, URLSpan.class);
        assertEquals(login.getString(R.string.forget_pawwsored), link[0].getURL());
        assertTrue(page(link[0].getURL()).contains("找回密码"));

        // The log length before login marks where this login's entries begin, so the registpush
        // check below ignores earlier lines.
        int logged = serverLog().length();
        login(login, "13800000001", "123456");
        waitFor(login::isFinishing);
        // The server's user id for this phone is 1.
        assertEquals("1", prefs.getString("uer_id"));
        assertEquals(1002, shadowOf(login).getResultCode());
        // After login, the chat token is stored and notifications are switched on.
        waitFor(() -> !prefs.getString("chat_token").isEmpty() && prefs.getBoolean("im_notificationstatus"));
        waitFor(() -> serverLog().substring(logged).contains("POST /api/registpush"));
        // The hidden chat page is for the user whom the chat service knows by the token.
        waitFor(() -> LoadedPages.urls.contains(login.getString(R.string.chat_url) + "1"));
    }

    @Test
    public void loginRefusesBadInput() {
        LoginActivity login = openLogin(1001);
        // The checks run in order: empty phone, a 7-digit phone, empty password, then a wrong
        // password that only the server rejects.
        login(login, "", "");
        assertEquals(login.getString(R.string.phone_null_msg), latestMessage());
        login(login, "1380000", "");
        assertEquals(login.getString(R.string.phone_exception), latestMessage());
        login(login, "13800000001", "");
        assertEquals(login.getString(R.string.password_null), latestMessage());
        login(login, "13800000001", "wrong-password");
        waitForMessage(login.getString(R.string.login_error));
        assertFalse(login.isFinishing());
        // A failed login leaves the stored user id empty.
        assertEquals("", prefs.getString("uer_id"));
    }

    /** The code the stand-in's SMS gateway last printed for a phone. */
    private static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": verification code (\\d{6})").matcher(serverLog());
        String code = null;
        // The loop keeps the last match, so a resent code replaces the earlier one; the result is
        // null if no code was logged.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    @Test
    public void phoneVerificationSendsACodeAndChecksIt() throws Exception {
        UserMobileRegistActivity verify = Robolectric.buildActivity(UserMobileRegistActivity.class).setup().get();
        EditText phone = verify.findViewById(R.id.editPhone);
        EditText code = verify.findViewById(R.id.editVerificationCode);
        phone.setText("13800000001");
        verify.findViewById(R.id.verification_btn).performClick();
        // A number that is already registered gets the server's message, and no code is sent.
        waitForMessage("该手机号已注册");

        // nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998 and
        // is always 8 digits, making an 11-digit number that starts with 139.
        String free = "139" + (10000000 + new Random().nextInt(89999999));
        phone.setText(free);
        verify.findViewById(R.id.verification_btn).performClick();
        waitFor(() -> !phone.isEnabled());
        TextView label = verify.findViewById(R.id.verificationTxt);
        // Reaching 58 shows that the countdown from 60 is ticking.
        waitFor(() -> label.getText().toString().startsWith("重新发送手机验证码(58)"));
        // A second tap during the countdown sends a new code and counts again from 60.
        int sends = serverLog().split("SMS to " + free).length;
        verify.findViewById(R.id.verification_btn).performClick();
        waitFor(() -> serverLog().split("SMS to " + free).length > sends && label.getText().toString().startsWith("重新发送手机验证码(59)"));
        String sent = smsCode(free);
        // Choosing between two different six-digit codes guarantees that the typed code differs
        // from the one sent.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        // A typed code is still verified once the countdown has run out.
        Field countdown = UserMobileRegistActivity.class.getDeclaredField("countdown");
        Field task = UserMobileRegistActivity.class.getDeclaredField("countdownTask");
        countdown.setAccessible(true);
        task.setAccessible(true);
        // Setting the counter to 0 makes the next tick end the countdown, which clears
        // countdownTask and relabels the button.
        countdown.setInt(verify, 0);
        waitFor(() -> {
            try {
                return task.get(verify) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("下一步", label.getText().toString());
        verify.findViewById(R.id.verification_btn).performClick();
        // The wrong code is rejected, and the result is shown as verify_smscode_error_msg.
        waitForMessage(verify.getString(R.string.verify_smscode_error_msg));

        code.setText(sent);
        verify.findViewById(R.id.verification_btn).performClick();
        waitFor(verify::isFinishing);
        Intent regist = shadowOf(verify).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), regist.getComponent().getClassName());
        // The verified number is passed on to registration under mobile.
        assertEquals(free, regist.getStringExtra("mobile"));
    }

    private static ListView findList(Dialog dialog) {
        // The first child of the dialog's content frame is its list.
        return (ListView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void registrationChecksTheFormAndRegistersTheUser() throws Exception {
        // A random 137 number and name make each run register a new user.
        String phone = "137" + (10000000 + new Random().nextInt(89999999));
        String name = "学员" + new Random().nextInt(1000000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class).putExtra("mobile", phone);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        TextView province = regist.findViewById(R.id.btn_province);
        assertEquals("北京市", province.getText().toString());
        province.performClick();
        // Item 1 of the province list is chosen; choosing a city afterwards also fills the county
        // button.
        findList(ShadowDialog.getLatestDialog()).performItemClick(null, 1, 0);
        assertEquals("河北省", province.getText().toString());
        regist.findViewById(R.id.btn_city).performClick();
        findList(ShadowDialog.getLatestDialog()).performItemClick(null, 1, 0);
        assertEquals("保定市", ((TextView) regist.findViewById(R.id.btn_city)).getText().toString());
        assertEquals("竞秀区", ((TextView) regist.findViewById(R.id.btn_county)).getText().toString());

        regist.findViewById(R.id.btn_next).performClick();
        // Each tap of btn_next stops at the first empty or invalid field, in the order checked
        // below.
        assertEquals(regist.getString(R.string.username_empty), latestMessage());
        ((EditText) regist.findViewById(R.id.et_username)).setText("张三");
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals(regist.getString(R.string.arms_null_msg), latestMessage());
        ((Spinner) regist.findViewById(R.id.spinner_arms)).setSelection(0);
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals(regist.getString(R.string.join_timeNull_msg), latestMessage());
        regist.findViewById(R.id.txt_joinExamTime).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnDone).performClick();
        assertTrue(((TextView) regist.findViewById(R.id.txt_joinExamTime)).getText().toString().endsWith("年"));
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals(regist.getString(R.string.know_app_null_msg), latestMessage());
        ((Spinner) regist.findViewById(R.id.spinner_knowApp)).setSelection(0);
        ((EditText) regist.findViewById(R.id.et_password)).setText("abc");
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals(regist.getString(R.string.confirmpas_null), latestMessage());
        ((EditText) regist.findViewById(R.id.et_confirmpas)).setText("abc");
        regist.findViewById(R.id.btn_next).performClick();
        // A 3-character password with a matching confirmation is rejected for its length.
        assertEquals(regist.getString(R.string.password_length_exception), latestMessage());
        ((EditText) regist.findViewById(R.id.et_password)).setText("jk+2026");
        regist.findViewById(R.id.btn_next).performClick();
        // A 7-character password whose confirmation still reads abc fails with password_exception;
        // matching the confirmation below lets the form pass.
        assertEquals(regist.getString(R.string.password_exception), latestMessage());
        ((EditText) regist.findViewById(R.id.et_confirmpas)).setText("jk+2026");

        regist.findViewById(R.id.btn_next).performClick();
        // The first user name is already taken on the server, so the server's message is awaited.
        waitForMessage("该用户名已被使用");
        ((EditText) regist.findViewById(R.id.et_username)).setText(name);
        regist.findViewById(R.id.btn_next).performClick();
        // A valid form shows a confirm dialog whose btnLogin button sends the registration.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin) != null);
        // A registration that fails can be sent again.
        TestSupport.withNetworkDown(() -> {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
            waitForMessage(regist.getString(R.string.service_error));
        });
        // After the failure, the next button is enabled again so the form can be sent again.
        assertTrue(regist.findViewById(R.id.btn_next).isEnabled());
        regist.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
        waitForMessage("注册成功");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new user id is stored after the positive button of the success dialog is tapped.
        waitFor(() -> !prefs.getString("uer_id").isEmpty());
        Intent center = shadowOf(regist).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
        assertTrue(center.getBooleanExtra("regist_user", false));

        String userId = prefs.getString("uer_id");
        // The user's score must equal the sum of its score-log entries; entries of 5 and 10, for
        // example, would give 15.
        JSONArray credits = server("/api/scorelog?userid=" + userId).getJSONArray("Data");
        int total = 0;
        for (int i = 0; i < credits.length(); i++) {
            total += credits.getJSONObject(i).getInt("UserScore");
        }
        assertEquals(String.valueOf(total), server("/api/userinfo/?userid=" + userId).getJSONObject("Data").getString("UserScore"));

        prefs.putString("uer_id", "");
        LoginActivity login = openLogin(-1);
        // The new account logs in with the registered phone and password and gets the same user id
        // back.
        login(login, phone, "jk+2026");
        waitFor(login::isFinishing);
        assertEquals(userId, prefs.getString("uer_id"));
    }
}
