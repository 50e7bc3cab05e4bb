package com.app.junkao.wxapi;

import static com.app.junkao.TestSupport.nextStarted;
import static com.app.junkao.TestSupport.link;
import static com.app.junkao.TestSupport.page;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.chat.ChatActivity;
import com.app.junkao.download.DownLoadListActivity;
import com.app.junkao.home.HomeActivity;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.util.PrefsHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum");

    @After
    public void unpaid() {
        WXAPIFactory.answerPayRequestsWith(-1);
    }

    private static ActivityController<WXPayEntryActivity> openStore(String userId) {
        // The user id goes in as an intent extra, not through preferences, and the store URL is
        // built from it.
        return Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("uer_id", userId)).setup();
    }

    private static WebView view(WXPayEntryActivity store) {
        return store.findViewById(R.id.webView);
    }

    private static void follow(WXPayEntryActivity store, String url) {
        // Calls the client's override hook as a tapped link would, without loading anything in the
        // WebView.
        shadowOf(view(store)).getWebViewClient().shouldOverrideUrlLoading(view(store), url);
    }

    private static String lastDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** WeChat answers a pay request by starting WXPayEntryActivity with the answer. */
    private static Intent nextAnswer() {
        // The answer is started from the application context, so it is polled on the application
        // shadow rather than the store's.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    /** The open store, single-top, gets the answer anew. */
    private static void deliverAnswer(ActivityController<WXPayEntryActivity> store) {
        store.newIntent(nextAnswer());
    }

    @Test
    public void theStorePageLinksOpenTheAppsScreens() {
        WXPayEntryActivity store = openStore("1").get();
        String url = shadowOf(view(store)).getLastLoadedUrl();
        // The store page is the store_url resource with the user id appended, here 1.
        assertEquals(store.getString(R.string.store_url) + "1", url);
        String html = page(url);

        follow(store, link(html, "native://openchat"));
        assertEquals(ChatActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        follow(store, link(html, "native://openfile"));
        Intent videos = shadowOf(store).getNextStartedActivity();
        assertEquals(DownLoadListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("video", videos.getStringExtra("download_type"));
        follow(store, link(html, "native://openpdf"));
        assertEquals("pdf", shadowOf(store).getNextStartedActivity().getStringExtra("download_type"));
        // The link is looked up by this prefix; the news id 1 asserted below comes from the rest
        // of the href in the served page.
        follow(store, link(html, "native://opennews/"));
        Intent news = nextStarted(store);
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1", news.getStringExtra("newsid"));
        follow(store, link(html, "native://openQQ"));
        // Without that messaging app installed, the link is expected to toast instead of starting
        // anything.
        assertEquals(store.getString(R.string.not_install_qq_msg), ShadowToast.getTextOfLatestToast());

        // Two history entries give the WebView somewhere to go back to, so the back key is
        // expected to step back once and leave the store open.
        shadowOf(view(store)).pushEntryToHistory(url);
        shadowOf(view(store)).pushEntryToHistory("http://localhost:8089/store/orders?userid=1");
        store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view(store)).getGoBackInvocations());
        assertFalse(store.isFinishing());
        // This link is expected to finish the store itself.
        follow(store, link(html, "native://BackToHome/"));
        assertTrue(store.isFinishing());
    }

    @Test
    public void weChatPayIsUnpaidUnlessAnsweredPaidAndTheAmountKeepsEveryFen() {
        ActivityController<WXPayEntryActivity> controller = openStore("1");
        WXPayEntryActivity store = controller.get();
        String html = page(shadowOf(view(store)).getLastLoadedUrl());
        String course = link(html, "native://WeChatPay/?ordernumber=JK20261201001");
        // The course link carries its amount as the last query value, 19.9, which the pay request
        // must pass on without losing a fen.
        assertTrue(course.endsWith("=19.9"));

        follow(store, course);
        deliverAnswer(controller);
        // With the default answer of -1, the store is expected to show the failure message and not
        // move the page to the order list.
        assertEquals(store.getString(R.string.pay_result_callback_fail_msg), lastDialog());
        assertFalse("javascript:gotoOrderList()".equals(shadowOf(view(store)).getLastLoadedUrl()));

        WXAPIFactory.answerPayRequestsWith(0);
        follow(store, course);
        deliverAnswer(controller);
        assertEquals(store.getString(R.string.pay_result_callback_success_msg), lastDialog());
        // A 0 answer loads javascript:gotoOrderList(), which the page defines as a move to this
        // user's order list.
        assertEquals("javascript:gotoOrderList()", shadowOf(view(store)).getLastLoadedUrl());
        assertTrue(html.contains("function gotoOrderList(){location.href='/store/orders?userid=1';}"));
        // The order with suffix -1 is expected in user 1's order list and not in user 2's.
        assertTrue(page("/store/orders?userid=1").contains("JK20261201001-1 军考数学冲刺班 未支付"));
        assertFalse(page("/store/orders?userid=2").contains("JK20261201001-1"));

        follow(store, link(html, "native://WeChatPay/?ordernumber=JK20261201002"));
        deliverAnswer(controller);
        assertEquals(store.getString(R.string.pay_result_callback_success_msg), lastDialog());

        // An answer that finds the store closed starts it afresh, and it shows the answer.
        follow(store, course);
        // The closed-store case is simulated by building a new store from the answer intent, with
        // no newIntent call.
        Robolectric.buildActivity(WXPayEntryActivity.class, nextAnswer()).setup();
        assertEquals(store.getString(R.string.pay_result_callback_success_msg), lastDialog());

        ShadowToast.reset();
        // An empty amount and a non-numeric amount are both expected to end in the failure toast
        // before any pay request.
        follow(store, "native://WeChatPay/?ordernumber=JK20261201001&amount=");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        follow(store, "native://WeChatPay/?ordernumber=JK20261201001&amount=abc");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterLoginTheStoreOpensForTheNewUser() {
        // An empty user id makes the store entry ask for login first.
        prefs.putString("uer_id", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup grid = home.findViewById(R.id.gridView);
        // The grid fills asynchronously, so the wait holds until all eight entries exist before
        // searching them by label.
        waitFor(() -> grid.getChildCount() == 8);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("军考商城".equals(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString())) {
                grid.getChildAt(i).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login is started with request type 1002, which is also the result code the home
        // screen is expected to answer.
        assertEquals(1002, login.getIntExtra("result_type", 0));
        // The new id is stored before the result arrives, so the store that opens reads user 3.
        prefs.putString("uer_id", "3");
        shadowOf(home).receiveResult(login, 1002, new Intent());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("3", store.getStringExtra("uer_id"));
    }

    @Test
    public void weChatMessagesOpenTheAppOrShowTheirText() {
        WXEntryActivity get = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("wx_message_action", "get")).setup().get();
        // A get message is expected to start the app's launcher screen, compared by component
        // against the package's launch intent.
        Intent launch = shadowOf(get).getNextStartedActivity();
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent(), launch.getComponent());

        // A show message is expected to toast its extra info text as it stands.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_message_action", "show")
                .putExtra("wx_ext_info", "newsid=12")).setup();
        assertEquals("newsid=12", ShadowToast.getTextOfLatestToast());
    }
}
