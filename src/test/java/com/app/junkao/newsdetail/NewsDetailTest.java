/*
 * Drives the news detail screen and the two chat screens under Robolectric; expected titles and
 * picture paths are read through TestSupport.server rather than written into the test. open()
 * stores a user id and group id in the preferences before it builds the activity, because the
 * address the page loads depends on them; guests get empty strings for both. Taps on page links
 * are simulated by calling the web view client's shouldOverrideUrlLoading directly. Asynchronous
 * results such as toasts, dialogs and the favourite state are awaited with TestSupport.waitFor.
 */
package com.app.junkao.newsdetail;

import static com.app.junkao.TestSupport.server;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.TestSupport;
import com.app.junkao.addcomment.AddCommentActivity;
import com.app.junkao.chat.ChatActivity;
import com.app.junkao.chat.ChatTestActivity;
import com.app.junkao.entities.NewsModelEntity;
import com.app.junkao.image.ImageViewActivity;
import com.app.junkao.topic.TopicActivity;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.PrefsHelper;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    /**
     * Login state for each screen is written into this store before the screen is built; the key
     * uer_id is spelled the way the code uses it.
     */
    private final PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum");

    private NewsDetailActivity open(String newsId, String userId) throws Exception {
        prefs.putString("uer_id", userId);
        // Any non-empty user id gets group id 3 and a guest gets an empty one. The logged-in page
        // address below takes the group id as its third argument.
        prefs.putString(Constants.userGroupIdKey, userId.isEmpty() ? "" : "3");
        // The title comes from the news model's Data object, so the share-content extra and the
        // entity carry the same text.
        JSONObject model = server("/api/newsmodel/?newsID=" + newsId).getJSONObject("Data");
        NewsModelEntity entity = new NewsModelEntity();
        entity.setNewsTitle(model.getString("NewsTitle"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("newsid", newsId).putExtra(Constants.shareContentKey, model.getString("NewsTitle"))
                .putExtra(Constants.newsModelKey, entity);
        // setup() runs create, start and resume, so the first page load has already been requested
        // when the activity is returned.
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    private static WebView page(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static ShadowWebView shadowPage(Activity activity) {
        // The layout's WebView wraps a platform android.webkit.WebView, which getView() returns.
        // Robolectric's shadow, which records loaded addresses and reload calls, belongs to that
        // inner view.
        return shadowOf((android.webkit.WebView) page(activity).getView());
    }

    private static void follow(Activity activity, String url) {
        page(activity).getWebViewClient().shouldOverrideUrlLoading(page(activity), url);
    }

    @Test
    public void loadsThePageForGuestsAndUsersAndRefreshes() throws Exception {
        NewsDetailActivity guest = open("7", "");
        // Guests get the not-logged-in address with only the news id appended; for id 7 that is
        // the base address followed by 7.
        assertEquals(guest.getString(R.string.newsdetail_notlogin_service) + "7", shadowPage(guest).getLastLoadedUrl());
        assertEquals(guest.getString(R.string.news_detail), ((TextView) guest.findViewById(R.id.txt_title)).getText().toString());
        // Below 100 the progress bar is shown; at 100 it is hidden.
        page(guest).getWebChromeClient().onProgressChanged(page(guest), 40);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.progressBar).getVisibility());
        page(guest).getWebChromeClient().onProgressChanged(page(guest), 100);
        assertEquals(View.GONE, guest.findViewById(R.id.progressBar).getVisibility());
        TestSupport.JsAnswer alert = new TestSupport.JsAnswer();
        // The check is only that JsAnswer.confirmed was set, not which way.
        page(guest).getWebChromeClient().onJsAlert(page(guest), "", "收藏成功", alert);
        assertTrue("the page's script is released", alert.confirmed != null);
        guest.findViewById(R.id.bottom_refresh).performClick();
        // The refresh button reloads the current page instead of loading a new address, so the
        // reload count is 1.
        assertEquals(1, shadowPage(guest).getReloadInvocations());

        NewsDetailActivity user = open("7", "1");
        // Logged-in users get newsdetail_service formatted with the news id, user id and group id,
        // here 7, 1 and 3.
        assertEquals(String.format(user.getString(R.string.newsdetail_service), "7", "1", "3"), shadowPage(user).getLastLoadedUrl());
    }

    @Test
    public void pageLinksOpenCommentsImagesTopicsAndTheBrowser() throws Exception {
        NewsDetailActivity detail = open("4", "1");
        follow(detail, "native://OpenComment/?newsid=4&commentid=3&username=%E5%BC%A0%E4%B8%89&time=2026-11-29%2009%3A30%3A00&content=%E8%AF%B7%E9%97%AE");
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddCommentActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("4", reply.getStringExtra("newsid"));
        assertEquals("3", reply.getStringExtra("commentid"));
        // The url extra holds the whole link with its query values percent-decoded, while newsid
        // and commentid arrive as separate extras.
        assertEquals("native://OpenComment/?newsid=4&commentid=3&username=张三&time=2026-11-29 09:30:00&content=请问", reply.getStringExtra("url"));
        // A result for request code 1003 with no data makes the page reload and then run
        // refreshCommentList, which is why the javascript: address is the last one loaded.
        shadowOf(detail).receiveResult(reply, 1003, null);
        assertEquals(1, shadowPage(detail).getReloadInvocations());
        assertEquals("javascript:refreshCommentList()", shadowPage(detail).getLastLoadedUrl());

        follow(detail, "native://OpenImageSingle/?imagesrc=http://localhost:8089/uploads/a.jpg");
        Intent single = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("http://localhost:8089/uploads/a.jpg", single.getStringExtra("img_url"));
        // A single image opens with index 0. The list link below passes its comma-separated
        // addresses and its index through unchanged.
        assertEquals("0", single.getStringExtra(Constants.imgIndexKey));
        follow(detail, "native://OpenImage/?imagesrclist=http://h/a.jpg,http://h/b.jpg&imageindex=1");
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://h/a.jpg,http://h/b.jpg", list.getStringExtra("img_url"));
        assertEquals("1", list.getStringExtra(Constants.imgIndexKey));
        follow(detail, "native://OpenUserTopic/?userid=2");
        Intent topics = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topics.getComponent().getClassName());
        // The topic screen receives the user id under the same uer_id key that the preferences
        // use.
        assertEquals("2", topics.getStringExtra("uer_id"));
        follow(detail, "native://OpenLink/?linkurl=http://localhost:8089/");
        Intent browser = shadowOf(detail).getNextStartedActivity();
        // OpenLink hands its linkurl value to the system as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://localhost:8089/"), browser.getData());
    }

    private static void tapAndWaitForToast(View view, String toast) {
        // Resetting first stops a toast with the same text, left over from an earlier tap, from
        // satisfying the wait.
        ShadowToast.reset();
        view.performClick();
        // The favourite change is answered asynchronously, so the wait polls until the expected
        // toast appears.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String favourite(String newsId) throws Exception {
        // Data is the text true or false, which the test parses with Boolean.parseBoolean.
        return server("/api/checkfavorite/?userid=1&newsid=" + newsId).getString("Data");
    }

    @Test
    public void favouriteFollowsTheServerAndAsksGuestsToLogIn() throws Exception {
        NewsDetailActivity detail = open("30", "1");
        CheckBox star = detail.findViewById(R.id.btn_favorite);
        // The test starts from whatever state the server holds for news 30, and its two taps put
        // that state back, so repeated runs see the same starting point.
        boolean before = Boolean.parseBoolean(favourite("30"));
        // The box is set only once the screen's own favourite check returns, hence the wait.
        waitFor(() -> star.isChecked() == before);
        // If the news was a favourite, the first tap removes it and shows delete_favoriteMsg;
        // otherwise the tap adds it and shows add_favoriteMsg.
        tapAndWaitForToast(star, detail.getString(before ? R.string.delete_favoriteMsg : R.string.add_favoriteMsg));
        assertEquals(!before, star.isChecked());
        assertEquals(String.valueOf(!before), favourite("30"));
        tapAndWaitForToast(star, detail.getString(before ? R.string.add_favoriteMsg : R.string.delete_favoriteMsg));
        assertEquals(before, star.isChecked());
        assertEquals(String.valueOf(before), favourite("30"));

        NewsDetailActivity guest = open("30", "");
        guest.findViewById(R.id.btn_favorite).performClick();
        // A guest's tap leaves the box unchecked and shows the not_login_msg dialog instead.
        assertFalse(((CheckBox) guest.findViewById(R.id.btn_favorite)).isChecked());
        assertEquals(guest.getString(R.string.not_login_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login request carries result_type 1001, and the result below is delivered with 1001
        // as its request code.
        assertEquals(1001, login.getIntExtra("result_type", 0));
        // The preferences are set before the result is delivered because the page address is
        // rebuilt from them, giving 30, 1 and 3.
        prefs.putString("uer_id", "1");
        prefs.putString(Constants.userGroupIdKey, "3");
        shadowOf(guest).receiveResult(login, 1001, new Intent());
        assertEquals(String.format(guest.getString(R.string.newsdetail_service), "30", "1", "3"), shadowPage(guest).getLastLoadedUrl());
    }

    @Test
    public void commentButtonOpensTheCommentScreenOrTheLoginPrompt() throws Exception {
        NewsDetailActivity user = open("7", "1");
        user.findViewById(R.id.btn_comment).performClick();
        Intent comment = shadowOf(user).getNextStartedActivity();
        assertEquals(AddCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("7", comment.getStringExtra("newsid"));

        NewsDetailActivity guest = open("7", "");
        guest.findViewById(R.id.btn_comment).performClick();
        assertEquals(guest.getString(R.string.not_login_add_comment),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        // A guest gets the not_login_add_comment dialog, and no screen is started.
        assertTrue(shadowOf(guest).peekNextStartedActivity() == null);
    }

    @Test
    public void shareSheetSendsTheNewsAndCopiesItsLink() throws Exception {
        NewsDetailActivity detail = open("7", "");
        detail.findViewById(R.id.btn_share).performClick();
        // The share sheet appears asynchronously, so the test waits for it before clicking an
        // item.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // The link that is shared and copied is the not-logged-in address for id 7 with
        // &source=android appended.
        String link = detail.getString(R.string.newsdetail_notlogin_service) + "7&source=android";
        shadowOf(sheet).clickOnItem(0);
        // Item 0 starts a chooser, and the ACTION_SEND intent is its EXTRA_INTENT.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        JSONObject model = server("/api/newsmodel/?newsID=7").getJSONObject("Data");
        assertEquals(model.getString("NewsTitle"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        // The attached stream is the service base, a slash, and the news model's NewsPicture path.
        assertEquals(Uri.parse(detail.getString(R.string.service) + "/" + model.getString("NewsPicture")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("复制链接", shadowOf(sheet).getItems()[1].toString());
        shadowOf(sheet).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void groupChatShowsItsPostWithTheSameActions() {
        prefs.putString("uer_id", "1");
        ChatTestActivity chat = Robolectric.buildActivity(ChatTestActivity.class).setup().get();
        // The web view and its client exist only after the chat screen has loaded its news, so the
        // test waits for both.
        waitFor(() -> chat.findViewById(R.id.webView) != null && page(chat).getWebViewClient() != null);
        // The chat screen shows news 1145 with an empty source value, unlike the android source in
        // the share link.
        assertEquals(chat.getString(R.string.newsdetail_notlogin_service) + "1145&source=", shadowPage(chat).getLastLoadedUrl());
        assertEquals(chat.getString(R.string.group_chat_txt), ((TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        chat.findViewById(R.id.btn_comment).performClick();
        Intent comment = shadowOf(chat).getNextStartedActivity();
        assertEquals(AddCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1145", comment.getStringExtra("newsid"));
        follow(chat, "native://OpenUserTopic/?userid=2");
        assertEquals("2", shadowOf(chat).getNextStartedActivity().getStringExtra("uer_id"));
        CheckBox star = chat.findViewById(R.id.btn_favorite);
        // The test expects news 1145 not to be a favourite of user 1 at the start; the second tap
        // returns it to that state for the next run.
        tapAndWaitForToast(star, chat.getString(R.string.add_favoriteMsg));
        assertTrue(star.isChecked());
        tapAndWaitForToast(star, chat.getString(R.string.delete_favoriteMsg));
        assertFalse(star.isChecked());

        // News with no content shares with empty text.
        chat.share(new NewsModelEntity());
        // A new NewsModelEntity has no fields set, and sharing it still shows the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Closed before its news has loaded, the screen has no page to clear.
        TestSupport.withNetworkDown(() -> Robolectric.buildActivity(ChatTestActivity.class).setup().destroy());
    }

    @Test
    public void chatScreenFetchesTheTokenAndConnects() {
        prefs.putString("uer_id", "1");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        TextView status = chat.findViewById(R.id.txt_msg);
        // The status text changes only once the chat connection succeeds, and by then the token
        // fetched for it is stored under chat_token.
        waitFor(() -> status.getText().toString().equals("已连接"));
        assertFalse(prefs.getString("chat_token").isEmpty());
    }
}
