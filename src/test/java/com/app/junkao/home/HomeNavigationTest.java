/*
 * Drives the home screen under Robolectric and checks where each of its controls leads: the
 * category popup, the sort and topic filters, paging, the search bars, the grid icons and the
 * bottom buttons. Each test starts with openHome, which stores a user id in the "AndroidForum"
 * preferences, builds the activity and waits for 30 list titles and 8 grid icons before anything
 * is clicked. Expected lists come from the server helper for the same list address, so the checks
 * follow the served data and hold no fixed titles. Started screens are read back through
 * nextStarted and compared by class name and extras, while toasts, dialogs and popups are read
 * from Robolectric's shadows.
 */
package com.app.junkao.home;

import static com.app.junkao.TestSupport.nextStarted;
import static com.app.junkao.TestSupport.pageButton;
import static com.app.junkao.TestSupport.row;
import static com.app.junkao.TestSupport.server;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.chat.ChatTestActivity;
import com.app.junkao.createtopic.CreateTopicActivity;
import com.app.junkao.download.DownLoadListActivity;
import com.app.junkao.entities.NewsEntity;
import com.app.junkao.entities.UserTypeEntity;
import com.app.junkao.exam.ExamActivity;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.setting.SettingActivity;
import com.app.junkao.study.StudyActivity;
import com.app.junkao.usercenter.UserCenterActivity;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.searchbar.SearchBarTypeView;
import com.app.junkao.view.searchbar.SearchBarView;
import com.app.junkao.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

    /**
     * Set by openHome and read by every helper below, so each test has to call openHome before
     * using any of them.
     */
    private HomeActivity home;
    private ListView list;
    private ViewGroup grid;

    private void openHome(String userId) {
        // The id is stored before the activity is built; these tests show an empty id leading to
        // login prompts and "1" opening the guarded screens.
        new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum").putString("uer_id", userId);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.list_view);
        // The grid is only looked up once findViewById finds it, because an earlier lookup could
        // give null.
        waitFor(() -> titles().size() == 30 && home.findViewById(R.id.gridView) != null);
        grid = home.findViewById(R.id.gridView);
        waitFor(() -> grid.getChildCount() == 8);
    }

    /**
     * Keeps only rows whose item is a NewsList, so other item types in the adapter are skipped. A
     * null adapter gives an empty list, which lets waitFor poll before the list is filled.
     */
    private java.util.List<String> titles() {
        java.util.List<String> titles = new java.util.ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NewsEntity.NewsList) {
                titles.add(((NewsEntity.NewsList) adapter.getItem(i)).getNewsTitle());
            }
        }
        return titles;
    }

    /** The titles of the first page the server gives for a list address. */
    private static java.util.List<String> serverTitles(String path) throws JSONException {
        // Reads Data.NewsList from the served answer and throws JSONException if either key is
        // absent.
        JSONArray rows = server(path).getJSONObject("Data").getJSONArray("NewsList");
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            titles.add(rows.getJSONObject(i).getString("NewsTitle"));
        }
        return titles;
    }

    private void waitForList(String path) throws JSONException {
        // The expected titles are fetched once, before waiting; List.equals then demands the same
        // titles in the same order, not just the same count.
        java.util.List<String> expected = serverTitles(path);
        waitFor(() -> titles().equals(expected));
    }

    private void refreshAndWaitForList(String path) throws JSONException {
        // The refresh counts as finished when the list holds a different adapter object, so this
        // relies on onRefresh installing a new adapter rather than refilling the old one.
        ListAdapter before = list.getAdapter();
        home.onRefresh();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(serverTitles(path), titles());
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.txt_title)).getText().toString();
    }

    private PopupWindow openMenu() {
        home.findViewById(R.id.bottom_menu).performClick();
        // Takes the latest popup, so each call returns the popup shown by this click; after
        // reopening, the tests read the section list again from the new popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private View gridIcon(String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matches the label text exactly; with no match the AssertionError names the missing
            // icon, so the test fails with that name.
            if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no icon " + title);
    }

    /** Searches, cancels before the answer arrives, then waits for the answer, whose spinner it hides. */
    private void searchAndCancelBeforeTheAnswer(int searchId, int cancelId, int spinnerId, String keyword) {
        EditText search = home.findViewById(searchId);
        search.requestFocus();
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Cancel is clicked right after the search is sent, before the answer can arrive; the
        // spinner is then expected to go GONE once the late answer is handled.
        home.findViewById(cancelId).performClick();
        View spinner = home.findViewById(spinnerId);
        waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void categoryMenuShowsClassNewsAndReturnsHome() throws JSONException {
        openHome("");
        PopupWindow popup = openMenu();
        ListView sections = popup.getContentView().findViewById(R.id.listView);
        // A section without a third level applies at once: the title changes, the type search bar
        // shows and the class list loads with classid 12.
        row(sections, R.id.textItem, "考试动态").performClick();
        assertEquals("考试动态", title());
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchTypeBar).getVisibility());
        waitForList("/api/newsbyclass/?classid=12&pageCount=30&currentPage=1&orderType=0");
        // A search in the class cancelled before its answer leaves the results closed.
        searchAndCancelBeforeTheAnswer(R.id.etSearch, R.id.btnCancel, R.id.searchProgressBarType, "报名");
        assertFalse(((SearchBarTypeView) home.findViewById(R.id.searchTypeBar)).hasResultsState());

        popup = openMenu();
        sections = popup.getContentView().findViewById(R.id.listView);
        // A section with a third level opens listview_third instead of loading, and txt_return
        // swaps the two lists back.
        row(sections, R.id.textItem, "官方公告").performClick();
        ListView thirds = popup.getContentView().findViewById(R.id.listview_third);
        assertEquals(View.VISIBLE, thirds.getVisibility());
        popup.getContentView().findViewById(R.id.txt_return).performClick();
        assertEquals(View.VISIBLE, sections.getVisibility());
        assertEquals(View.GONE, thirds.getVisibility());
        // After the return the third level is hidden, so the section is picked again before
        // choosing 招生简章, which loads through newsbythirdclass with classid 111.
        row(sections, R.id.textItem, "官方公告").performClick();
        row(thirds, R.id.textItem, "招生简章").performClick();
        assertEquals("招生简章", title());
        waitForList("/api/newsbythirdclass/?classid=111&pageCount=30&currentPage=1&orderType=0");

        popup = openMenu();
        // Cancel closes the popup without changing the title or the list.
        popup.getContentView().findViewById(R.id.txt_cancel).performClick();
        assertFalse(popup.isShowing());
        popup = openMenu();
        sections = popup.getContentView().findViewById(R.id.listView);
        // Row 0 is fetched straight from the adapter because row() looks rows up by text; picking
        // it restores the home title, the plain search bar and a list with two header views.
        sections.getAdapter().getView(0, null, sections).performClick();
        assertEquals(home.getString(R.string.home_name), title());
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchBar).getVisibility());
        waitFor(() -> titles().size() == 30 && list.getHeaderViewsCount() == 2);
    }

    @Test
    public void sortAndTopicFiltersReloadTheClassAndPagingKeepsThem() throws JSONException {
        openHome("");
        PopupWindow popup = openMenu();
        ListView sections = popup.getContentView().findViewById(R.id.listView);
        row(sections, R.id.textItem, "经验交流").performClick();
        row((ListView) popup.getContentView().findViewById(R.id.listview_third), R.id.textItem, "备考心得").performClick();
        // The starting point is the 备考心得 third class (classid 211) with orderType 0.
        waitForList("/api/newsbythirdclass/?classid=211&pageCount=30&currentPage=1&orderType=0");

        home.findViewById(R.id.btn_filter).performClick();
        // The rl_view entry of the filter popup reloads the same class with orderType 1.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_view).performClick();
        waitForList("/api/newsbythirdclass/?classid=211&pageCount=30&currentPage=1&orderType=1");

        home.findViewById(R.id.lltype).performClick();
        ViewGroup tags = home.findViewById(R.id.ll_theme);
        // The topic bar for this class shows three tags, the first being 全部 and the second 数学.
        waitFor(() -> tags.getChildCount() == 3);
        assertEquals("全部", ((TextView) tags.getChildAt(0).findViewById(R.id.check)).getText().toString());
        assertEquals("数学", ((TextView) tags.getChildAt(1).findViewById(R.id.check)).getText().toString());
        tags.getChildAt(1).findViewById(R.id.check).performClick();
        // Picking 数学 switches to the newstopic address with classid 2111 and orderType back at 0,
        // and a refresh keeps that address.
        String topic = "/api/newstopic/?classid=2111&pageCount=30&currentPage=1&orderType=0";
        waitForList(topic);
        refreshAndWaitForList(topic);

        home.findViewById(R.id.lltype).performClick();
        waitFor(() -> tags.getChildCount() == 3);
        // Tag 0 (全部) returns to the third-class list at orderType 0, and a refresh keeps that
        // address too.
        tags.getChildAt(0).findViewById(R.id.check).performClick();
        String third = "/api/newsbythirdclass/?classid=211&pageCount=30&currentPage=1&orderType=0";
        waitForList(third);
        refreshAndWaitForList(third);

        // A class with no third level lists the posts filed under its topic tags.
        popup = openMenu();
        row((ListView) popup.getContentView().findViewById(R.id.listView), R.id.textItem, "考生问答").performClick();
        home.findViewById(R.id.lltype).performClick();
        // 考生问答 has only two tags, and its second tag loads a newsbythirdclass list (classid 221)
        // that must not be empty.
        waitFor(() -> tags.getChildCount() == 2);
        tags.getChildAt(1).findViewById(R.id.check).performClick();
        waitForList("/api/newsbythirdclass/?classid=221&pageCount=30&currentPage=1&orderType=0");
        assertFalse(titles().isEmpty());
    }

    private void toPageTwo() {
        home.findViewById(R.id.btnNext).performClick();
        // The page button reads "current/total", so "2/2" means the second of two pages has been
        // shown.
        waitFor(() -> pageButton(home).equals("2/2"));
    }

    @Test
    public void aNewSortOrTagStartsAgainAtPageOne() throws JSONException {
        openHome("");
        // The 经验交流 icon opens class 21, whose list spans two pages.
        gridIcon("经验交流").performClick();
        waitFor(() -> pageButton(home).equals("1/2"));
        toPageTwo();
        home.findViewById(R.id.btn_filter).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_view).performClick();
        waitForList("/api/newsbyclass/?classid=21&pageCount=30&currentPage=1&orderType=1");
        // A new sort while on page two reloads page one, with orderType 1, and the button shows
        // "1/2" again.
        assertEquals("1/2", pageButton(home));

        toPageTwo();
        home.findViewById(R.id.lltype).performClick();
        ViewGroup tags = home.findViewById(R.id.ll_theme);
        waitFor(() -> tags.getChildCount() == 3);
        tags.getChildAt(0).findViewById(R.id.check).performClick();
        // Tag 0 reloads the class list from page one and also sets orderType back to 0.
        waitForList("/api/newsbyclass/?classid=21&pageCount=30&currentPage=1&orderType=0");
        assertEquals("1/2", pageButton(home));

        toPageTwo();
        home.findViewById(R.id.lltype).performClick();
        waitFor(() -> tags.getChildCount() == 3);
        tags.getChildAt(2).findViewById(R.id.check).performClick();
        waitForList("/api/newsbythirdclass/?classid=212&pageCount=30&currentPage=1&orderType=0");
        // Tag 2 switches to third class 212, whose list fits on a single page, so the button shows
        // "1/1".
        assertEquals("1/1", pageButton(home));
    }

    @Test
    public void searchShowsMatchingNewsWhichOpen() throws JSONException {
        openHome("");
        EditText search = home.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText("  ");
        // A keyword of only spaces is refused with the serach_emport_msg toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(home.getString(R.string.serach_emport_msg), ShadowToast.getTextOfLatestToast());

        search.setText("数学");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The expected hit count is read from the server helper for the same search address, so
        // the test holds no fixed number.
        int found = server("/api/searchnews/?keyword=%E6%95%B0%E5%AD%A6").getJSONObject("Data").getJSONArray("NewsList").length();
        View results = home.findViewById(R.id.serarchNewView);
        ListView resultList = results.findViewById(R.id.listView);
        waitFor(() -> resultList.getAdapter() != null && resultList.getAdapter().getCount() == found);
        assertEquals(View.VISIBLE, results.getVisibility());
        resultList.getAdapter().getView(0, null, resultList).performClick();
        // Clicking the first hit opens NewsDetailActivity.
        assertEquals(NewsDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // A search with no match shows its message alone, without the earlier results.
        search.setText("潜水艇");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.findViewById(R.id.llResult).getVisibility() == View.VISIBLE);
        assertEquals(0, resultList.getAdapter().getCount());

        home.findViewById(R.id.btn_cancel).performClick();
        // Cancel hides the results panel and also clears the search text.
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("", search.getText().toString());

        // A search cancelled before its answer leaves the results closed.
        searchAndCancelBeforeTheAnswer(R.id.et_search, R.id.btn_cancel, R.id.searchProgressBar, "数学");
        assertEquals(View.GONE, results.getVisibility());
        assertFalse(((SearchBarView) home.findViewById(R.id.searchBar)).hasResultsState());
    }

    @Test
    public void homeIconsRouteAsTheirLinksSay() {
        openHome("");
        gridIcon("招生简章").performClick();
        // This icon switches the list in place and sets the title, rather than starting another
        // screen.
        assertEquals("招生简章", title());

        gridIcon("微信咨询").performClick();
        Intent news = nextStarted(home);
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        // 微信咨询 opens a news page with newsid "2".
        assertEquals("2", news.getStringExtra("newsid"));

        gridIcon("QQ咨询").performClick();
        // With no QQ package installed, the icon only shows the not_install_qq_msg toast.
        assertEquals(home.getString(R.string.not_install_qq_msg), ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(home.getPackageManager()).installPackage(qq);
        // A handler is registered for this exact mqqwpa view intent, so after the package is
        // installed the second click can resolve it, and the intent that starts carries the same
        // data.
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + home.getString(R.string.follow_weibo_content)));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = qq.packageName;
        handler.activityInfo.name = "Chat";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(chat, handler);
        gridIcon("QQ咨询").performClick();
        assertEquals(chat.getData(), nextStarted(home).getData());

        gridIcon("在线题库").performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Without a login, 在线题库 shows a prompt, and its login button starts LoginActivity with
        // result_type 1007.
        assertEquals(home.getString(R.string.not_login_exam), ((TextView) prompt.findViewById(R.id.tvContent)).getText().toString());
        prompt.findViewById(R.id.btnLogin).performClick();
        Intent login = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1007, login.getIntExtra("result_type", 0));
    }

    @Test
    public void routesThatNeedLoginAskForItThenOpen() {
        openHome("");
        home.findViewById(R.id.img_usercenter).performClick();
        Intent login = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user-center login is started with no result_type extra, unlike the logins started
        // from prompts.
        assertFalse(login.hasExtra("result_type"));
        home.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.official_taobao_bottom).performClick();
        // Settings opens without a login, while the shop button only shows the downLoad_taobao_msg
        // toast.
        assertEquals(home.getString(R.string.downLoad_taobao_msg), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.groupchat_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
        login = nextStarted(home);
        // The group-chat prompt starts a login with result_type 1004, and handing that login back
        // with result code 1004 opens ChatTestActivity.
        assertEquals(1004, login.getIntExtra("result_type", 0));
        shadowOf(home).receiveResult(login, 1004, new Intent());
        assertEquals(ChatTestActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // A fresh home screen is built with user id "1"; the wait below lasts until a user group
        // id has been stored, so the routes after it run as a logged-in user with a group.
        openHome("1");
        PrefsHelper prefs = new PrefsHelper(home, "AndroidForum");
        waitFor(() -> !prefs.getString(Constants.userGroupIdKey).isEmpty());
        gridIcon("军考商城").performClick();
        Intent store = nextStarted(home);
        assertEquals(WXPayEntryActivity.class.getName(), store.getComponent().getClassName());
        // The store receives the id under the "uer_id" key as it stands.
        assertEquals("1", store.getStringExtra("uer_id"));
        gridIcon("视频下载").performClick();
        Intent downloads = nextStarted(home);
        assertEquals(DownLoadListActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals("video", downloads.getStringExtra("download_type"));
        home.findViewById(R.id.bottom_study).performClick();
        Intent study = nextStarted(home);
        assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
        // Study receives a UserTypeEntity whose user id is "1".
        assertEquals("1", ((UserTypeEntity) study.getSerializableExtra("study_entity")).getUserID());
        home.findViewById(R.id.iv_createTopic).performClick();
        Intent create = nextStarted(home);
        assertEquals(CreateTopicActivity.class.getName(), create.getComponent().getClassName());
        // Creating a topic from home passes no forum_second and the normal user group name.
        assertNull(create.getSerializableExtra("forum_second"));
        assertEquals(Constants.normalUserGroupName, create.getStringExtra(Constants.userGroupKey));
        home.findViewById(R.id.img_usercenter).performClick();
        assertEquals(UserCenterActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        gridIcon("在线题库").performClick();
        assertEquals(ExamActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
