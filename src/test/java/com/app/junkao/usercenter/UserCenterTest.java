/*
 * Robolectric tests that drive the user-center screen, the list, credits and avatar screens it
 * opens, and logout, checking what they show against JSON fetched straight from the same server
 * through server(...). Each test writes the user id under the key uer_id in the AndroidForum
 * preferences through the prefs field before building an activity, because the screens read it
 * while being built. Asynchronous loads are awaited by polling with waitFor. Navigation is checked
 * by clicking a view and reading the next started intent from the activity's shadow, which
 * consumes it, so each click is checked against its own intent.
 */
package com.app.junkao.usercenter;

import static com.app.junkao.TestSupport.chatToken;
import static com.app.junkao.TestSupport.loadMoreWithNetworkDown;
import static com.app.junkao.TestSupport.nextStarted;
import static com.app.junkao.TestSupport.rows;
import static com.app.junkao.TestSupport.server;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.TestSupport;
import com.app.junkao.credits.CreditsActivity;
import com.app.junkao.download.UsercenterDownLoadActivity;
import com.app.junkao.exam.ExamErrorQuestionActivity;
import com.app.junkao.exam.ExamFavoriteListActivity;
import com.app.junkao.forum.ForumListActivity;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.topic.TopicActivity;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.usercenter.remind.RemindActivity;
import com.app.junkao.usercenter.reply.ReplyActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.PrefsHelper;

import io.rong.imlib.RongIMClient;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * The same preference file the screens read, so a value put here before an activity is built
     * decides which user that activity loads.
     */
    private final PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum");

    /**
     * The name field stays empty until the profile response has been applied, so waiting on it
     * keeps later assertions from racing the load.
     */
    private UserCenterActivity openUserCenter(String userId) {
        prefs.putString("uer_id", userId);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitFor(() -> text(center, R.id.usercenter_name_tv).length() > 0);
        return center;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click starts nothing, which would fail the caller on getComponent
     * rather than here.
     */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheProfileAndReminderBadgeAndOpensEachRow() throws Exception {
        // A fixed last-load time makes the reminder-count request predictable, so the test can
        // fetch the same count from the server, with the space encoded as %20.
        prefs.putString("lastloadtime", "2026-01-01 00:00:00");
        UserCenterActivity center = openUserCenter("1");
        JSONObject user = server("/api/userinfo/?userid=1").getJSONObject("Data");
        assertEquals("张三", text(center, R.id.usercenter_name_tv));
        assertEquals(user.getString("UserArms"), text(center, R.id.usercenter_group_tv));
        assertEquals(user.getString("TopicCount"), text(center, R.id.usercenter_themesnum_tv));
        assertEquals(user.getString("PostCount"), text(center, R.id.usercenter_replysnum_tv));
        assertEquals(user.getString("FavoriteCount") + "个帖子", text(center, R.id.usercenter_favourite_num));
        // The expected instant is formatted with the same pattern in the JVM's default time zone,
        // so the expectation holds in whatever zone the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1735689600000L)),
                text(center, R.id.usercenter_registedate_tv));
        int reminders = server("/api/remindcount/?userid=1&lasttime=2026-01-01%2000:00:00").getJSONObject("Data").getInt("Count");
        // The reminder count arrives apart from the profile, so the badge is polled rather than
        // read once.
        waitFor(() -> text(center, R.id.usercenter_remind_num_icon).equals("" + reminders));
        // After the count loads, the stored last-load time is expected to move on from the fixed
        // value set above.
        assertNotEquals("2026-01-01 00:00:00", prefs.getString("lastloadtime"));

        Intent replies = clickAndGetStarted(center, R.id.usercenter_replys_ll);
        assertEquals(ReplyActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("1", replies.getStringExtra("uer_id"));
        assertEquals(TopicActivity.class.getName(), clickAndGetStarted(center, R.id.usercenter_themes_ll).getComponent().getClassName());
        Intent credits = clickAndGetStarted(center, R.id.usercenter_credits_ll);
        assertEquals(CreditsActivity.class.getName(), credits.getComponent().getClassName());
        assertEquals(user.getString("UserScore"), credits.getStringExtra(Constants.userScoreKey));
        Intent reminds = clickAndGetStarted(center, R.id.usercenter_remind_list_rl);
        assertEquals(RemindActivity.class.getName(), reminds.getComponent().getClassName());
        // Opening the reminders list is expected to hide the unread badge.
        assertEquals(View.GONE, center.findViewById(R.id.usercenter_remind_num_icon).getVisibility());
        assertEquals(ForumListActivity.class.getName(), clickAndGetStarted(center, R.id.usercenter_favourite_list_rl).getComponent().getClassName());
        Intent downloads = clickAndGetStarted(center, R.id.usercenter_download_list_ll);
        assertEquals(UsercenterDownLoadActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals(1, downloads.getIntExtra("download", 0));
        int[] favouriteRows = {R.id.usercenter_exam_rl, R.id.usercenter_word_rl, R.id.usercenter_formula_rl};
        // The three rows open the same favourites screen and differ only in the type extra, 0, 1
        // and 2 in array order.
        for (int type = 0; type < 3; type++) {
            Intent favourites = clickAndGetStarted(center, favouriteRows[type]);
            assertEquals(ExamFavoriteListActivity.class.getName(), favourites.getComponent().getClassName());
            assertEquals(type, favourites.getIntExtra("type", -1));
        }
        assertEquals(ExamErrorQuestionActivity.class.getName(), clickAndGetStarted(center, R.id.usercenter_wrong_rl).getComponent().getClassName());
    }

    @Test
    public void creditsWaitForTheProfile() {
        prefs.putString("uer_id", "1");
        // With the network down the profile never arrives, so there is no score to hand to the
        // credits screen.
        TestSupport.withNetworkDown(() -> {
            UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
            // The hidden progress bar marks that the failed load has finished, so the click below
            // meets the no-profile state.
            waitFor(() -> center.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            center.findViewById(R.id.usercenter_credits_ll).performClick();
            assertEquals("请连接网络后再试", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void theUsersFavouritesAndPostsSayWhenAPageFailsToLoad() {
        prefs.putString("uer_id", "1");
        ForumListActivity favourites = Robolectric.buildActivity(ForumListActivity.class).setup().get();
        ListView favouriteList = favourites.findViewById(R.id.list_view);
        // The first page has to load with the network up so that a load-more has rows to follow.
        waitFor(() -> rows(favouriteList) > 0);
        // The load-more call is handed to loadMoreWithNetworkDown, which runs it with the network
        // cut.
        loadMoreWithNetworkDown(favourites, favourites::onLoadMore);

        TopicActivity posts = Robolectric.buildActivity(TopicActivity.class).setup().get();
        ListView postList = posts.findViewById(R.id.list_view);
        waitFor(() -> rows(postList) > 0);
        loadMoreWithNetworkDown(posts, posts::onLoadMore);
    }

    @Test
    public void aCroppedPhotoBecomesTheServedAvatar() throws Exception {
        // Mounted external storage and an installed media store let the screen write the camera
        // and crop files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.app.junkao.TestSupport.installMediaStore();
        UserCenterActivity center = openUserCenter("3");
        center.findViewById(R.id.usercenter_icon_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take).performClick();
        Intent camera = shadowOf(center).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data intent, yet a crop is still expected to start.
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", shadowOf(center).getNextStartedActivity().getAction());

        center.findViewById(R.id.usercenter_icon_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_selsect).performClick();
        Intent gallery = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answer carries a content URI, which is expected to be passed on to a crop.
        shadowOf(center).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(center).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3366CC);
        // The crop returns its image as a 150 by 150 Bitmap under the extra data, filled with one
        // colour so it has content to upload.
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload is asynchronous, so the server profile is polled until UserPhoto takes the
        // avatar_3_ prefix; a failed request counts as not yet and keeps the poll going.
        waitFor(() -> {
            try {
                return server("/api/userinfo/?userid=3").getJSONObject("Data").getString("UserPhoto").startsWith("avatar_3_");
            } catch (Exception e) {
                return false;
            }
        });
        String photo = server("/api/userinfo/?userid=3").getJSONObject("Data").getString("UserPhoto");
        // The avatar is fetched from the icon base URL plus the user folder 3/ and compared byte
        // for byte with the local head.jpg, so the server must serve exactly the file the screen
        // wrote.
        try (InputStream served = new URL(center.getString(R.string.hotnews_list_icon) + "3/" + photo).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("/sdcard/uploadhead/head.jpg")), served.readAllBytes());
        }
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        // A chat connection is made before logout so the test can see logout close it.
        prefs.putString("chat_token", chatToken("1"));
        // The callbacks are left empty because the test polls isConnected instead.
        RongIMClient.connect(prefs.getString("chat_token"), new RongIMClient.ConnectCallback() {
            public void onSuccess(Object userId) {
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            public void onTokenIncorrect() {
            }
        });
        waitFor(RongIMClient.getInstance()::isConnected);
        UserCenterActivity center = openUserCenter("1");
        center.findViewById(R.id.usercenter_logout_btn).performClick();
        // Logout asks for confirmation in a dialog, and btnLogin is its confirming button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
        // Logout is expected to blank the user id, group id and chat token rather than leave them
        // set.
        assertEquals("", prefs.getString("uer_id"));
        assertEquals("", prefs.getString(Constants.userGroupIdKey));
        assertEquals("", prefs.getString("chat_token"));
        assertFalse(RongIMClient.getInstance().isConnected());
        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertTrue(center.isFinishing());
        // The push user id is cleared asynchronously, so it is polled rather than asserted at
        // once.
        waitFor(() -> prefs.getString("push_userid").isEmpty());
    }

    /**
     * A null userExtra leaves the uer_id extra off the intent altogether, which the topic screen
     * below answers with its own-posts title.
     */
    private static <T extends Activity> T open(Class<T> screen, String userExtra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (userExtra != null) {
            intent.putExtra("uer_id", userExtra);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void listsShowTheServerPagesAndOpenTheNews() throws Exception {
        prefs.putString("uer_id", "1");
        ReplyActivity replies = open(ReplyActivity.class, "1");
        ListView replyList = replies.findViewById(R.id.list_view);
        int replyCount = server("/api/replies/?userid=1&pageCount=30&currentPage=1").getJSONObject("Data").getJSONArray("CommentList").length();
        waitFor(() -> rows(replyList) == replyCount);
        // The first data row sits after any header views, so getHeaderViewsCount gives its adapter
        // position.
        replyList.getAdapter().getView(replyList.getHeaderViewsCount(), null, replyList).performClick();
        assertEquals(NewsDetailActivity.class.getName(), nextStarted(replies).getComponent().getClassName());

        RemindActivity reminds = open(RemindActivity.class, "1");
        ListView remindList = reminds.findViewById(R.id.list_view);
        int remindCount = server("/api/reminds/?userid=1&pageCount=30&currentPage=1").getJSONObject("Data").getJSONArray("NewsList").length();
        waitFor(() -> rows(remindList) == remindCount);

        TopicActivity mine = open(TopicActivity.class, null);
        assertEquals(mine.getString(R.string.usercenter_reminds_tv), text(mine, R.id.txt_title));
        ListView myTopics = mine.findViewById(R.id.list_view);
        int myCount = server("/api/newslist/?userid=1&pageCount=30&currentPage=1").getJSONObject("Data").getJSONArray("NewsList").length();
        waitFor(() -> rows(myTopics) == myCount);

        TopicActivity others = open(TopicActivity.class, "2");
        assertEquals(others.getString(R.string.user_reminds), text(others, R.id.txt_title));
        ListView topics = others.findViewById(R.id.list_view);
        // Another user's topics fill a first page of exactly 30 rows, the pageCount the requests
        // ask for.
        waitFor(() -> rows(topics) == 30);
        others.onLoadMore();
        JSONArray second = server("/api/newslist/?userid=2&pageCount=30&currentPage=2").getJSONObject("Data").getJSONArray("NewsList");
        // Load-more appends the server's second page, so the count becomes 30 plus that page's
        // length.
        waitFor(() -> rows(topics) == 30 + second.length());
        others.onLoadMore();
        // A second load-more finds nothing further and is expected to say so in an alert dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(others.getString(R.string.not_more_data), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        others.onRefresh();
        // Refresh is expected to drop the loaded pages and come back to a single page of 30 rows.
        waitFor(() -> rows(topics) == 30);

        ForumListActivity favourites = open(ForumListActivity.class, null);
        ListView favouriteList = favourites.findViewById(R.id.list_view);
        int favouriteCount = server("/api/favoritelist/?userid=1&pageCount=30&currentPage=1").getJSONObject("Data").getJSONArray("NewsList").length();
        waitFor(() -> rows(favouriteList) == favouriteCount);

        prefs.putString("uer_id", "3");
        ForumListActivity none = open(ForumListActivity.class, null);
        ListView emptyList = none.findViewById(R.id.list_view);
        // A list reads zero rows before anything loads, so the adapter must be set before the
        // empty count means an empty server answer.
        waitFor(() -> emptyList.getAdapter() != null && rows(emptyList) == 0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_notMsg).getVisibility());
    }

    @Test
    public void creditsShowTheScoreAndItsLog() throws Exception {
        prefs.putString("uer_id", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditsActivity.class).putExtra(Constants.userScoreKey, "120");
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, intent).setup().get();
        // The score is taken from the intent extra, not the server, and shown with a suffix.
        assertEquals("120元", text(credits, R.id.tvScore));
        ListView log = credits.findViewById(R.id.listView);
        JSONArray entries = server("/api/scorelog?userid=1").getJSONArray("Data");
        // The log is loaded asynchronously, so the wait holds until the adapter exists and its
        // count matches the server's entries.
        waitFor(() -> log.getAdapter() != null && log.getAdapter().getCount() == entries.length());
        View first = log.getAdapter().getView(0, null, log);
        assertEquals(entries.getJSONObject(0).getString("UserScoreDesc"), ((TextView) first.findViewById(R.id.scoreName)).getText().toString());
    }
}
