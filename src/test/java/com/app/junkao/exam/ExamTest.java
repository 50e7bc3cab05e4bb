/*
 * Robolectric tests that walk through the exam screens against a local service: categories lead to
 * sub-categories and then paper lists, a paper page leads to the answering page, and the
 * wrong-answer and favourite lists lead to their detail pages. Each screen is started with open,
 * which stores the user id first. Intents captured from one screen's taps are passed into the next
 * open, so the navigation is chained. Expected values come from the service through server and
 * page, and waitFor polls until asynchronous loads arrive. Answers and favourites written during a
 * test change what later reads in that same test return.
 */
package com.app.junkao.exam;

import static com.app.junkao.TestSupport.link;
import static com.app.junkao.TestSupport.page;
import static com.app.junkao.TestSupport.server;
import static com.app.junkao.TestSupport.rows;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.TestSupport.JsAnswer;
import com.app.junkao.usercenter.UserCenterActivity;
import com.app.junkao.util.PrefsHelper;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Base address that the answering page's question URL is expected to start with.
     */
    private static final String SERVICE = "http://localhost:8089";

    /**
     * The user id is written under "uer_id" in the "AndroidForum" preferences before setup() runs
     * the lifecycle callbacks, so the value is already stored when the screen starts. The extras
     * are copied into the launch intent, so passing an intent captured by tapRow replays that
     * navigation.
     */
    private static <T extends Activity> T open(Class<T> screen, String userId, Intent extras) {
        new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum").putString("uer_id", userId);
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras))
                .setup().get();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list_view);
    }

    /**
     * Adapter positions count header views, so row 0 is the first data row. A fresh view is
     * requested from the adapter, so this works even for rows that are not laid out on screen.
     */
    private static String rowText(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Applies the same header offset and passes the position as both position and id, then returns
     * the intent the click started, or null if nothing was started.
     */
    private static Intent tapRow(Activity activity, ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * On these screens btn_exam must start UserCenterActivity.
     */
    private static void opensUserCenter(Activity activity) {
        activity.findViewById(R.id.btn_exam).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The layout's view is the X5 WebView wrapper; its getView() is cast to the platform WebView
     * so ShadowWebView can report the last loaded URL.
     */
    private static ShadowWebView x5(Activity activity) {
        return shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.webView)).getView());
    }

    /** What the page's script navigates to when the app calls the named function. */
    private static String scriptTarget(String html, String function) {
        Matcher m = Pattern.compile("function " + function + "\\(\\)\\{.*?location.href='([^']*)'").matcher(html);
        assertTrue(function + " is not defined", m.find());
        return m.group(1);
    }

    @Test
    public void categoriesLeadThroughSubCategoriesToPapers() throws Exception {
        ExamActivity exam = open(ExamActivity.class, "1", new Intent());
        JSONArray classes = server("/api/examclasses").getJSONArray("Data");
        // One row must appear for each entry in the service's Data array of classes.
        waitFor(() -> rows(list(exam)) == classes.length());
        assertEquals(classes.getJSONObject(1).getString("ClassName"), rowText(list(exam), 1, R.id.tvExam));
        Intent second = tapRow(exam, list(exam), 1);
        assertEquals(ExamPaperSecondListActivity.class.getName(), second.getComponent().getClassName());
        // Tapping the second class passes its id "2" to the sub-category screen.
        assertEquals("2", second.getStringExtra("examClassId"));
        opensUserCenter(exam);

        // Reusing the captured intent carries examClassId "2" into the sub-category screen, which
        // is expected to show two entries.
        ExamPaperSecondListActivity subjects = open(ExamPaperSecondListActivity.class, "1", second);
        waitFor(() -> rows(list(subjects)) == 2);
        assertEquals("数学", rowText(list(subjects), 0, R.id.textItem));
        Intent papers = tapRow(subjects, list(subjects), 0);
        assertEquals(ExamPaperListActivity.class.getName(), papers.getComponent().getClassName());
        assertEquals("21", papers.getStringExtra("examClassId"));
        opensUserCenter(subjects);
        // This waits for the progress bar rather than for a row count, because loading more with
        // only two sub-categories leaves the count at 2.
        subjects.onLoadMore();
        waitFor(() -> subjects.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(2, rows(list(subjects)));
    }

    @Test
    public void thePaperListPagesTwentyAtATime() throws Exception {
        // Class 21 yields 20 rows on page 1 and 5 on page 2, as the waits show, and the counter
        // reads current/total.
        ExamPaperListActivity papers = open(ExamPaperListActivity.class, "1", new Intent().putExtra("examClassId", "21"));
        TextView counter = papers.findViewById(R.id.btnCurrent);
        waitFor(() -> rows(list(papers)) == 20 && counter.getText().toString().equals("1/2"));
        assertEquals("数学模拟卷1", rowText(list(papers), 0, R.id.tvPaperName));
        assertEquals("数量:3", rowText(list(papers), 0, R.id.tvCount));

        // Previous on page 1 only shows a toast and loads nothing.
        papers.findViewById(R.id.btnPrevious).performClick();
        assertEquals(papers.getString(R.string.first_pageMsg), ShadowToast.getTextOfLatestToast());
        papers.findViewById(R.id.btnNext).performClick();
        waitFor(() -> rows(list(papers)) == 5 && counter.getText().toString().equals("2/2"));
        assertEquals("数学模拟卷21", rowText(list(papers), 0, R.id.tvPaperName));
        // Next on the last page likewise only shows a toast.
        papers.findViewById(R.id.btnNext).performClick();
        assertEquals(papers.getString(R.string.last_pageMsg), ShadowToast.getTextOfLatestToast());

        // Tapping the counter opens a popup with a NumberPicker; picking 1 and pressing Done jumps
        // back to page 1.
        counter.performClick();
        NumberPicker picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.numberPicker);
        picker.setValue(1);
        ((View) picker.getParent()).findViewById(R.id.btnDone).performClick();
        waitFor(() -> rows(list(papers)) == 20 && counter.getText().toString().equals("1/2"));

        // Pulling up past the first page shows the next one.
        papers.onLoadMore();
        waitFor(() -> rows(list(papers)) == 5 && counter.getText().toString().equals("2/2"));

        // Row 1 of page 2 is the 22nd paper, so its id, class and name travel in the extras.
        Intent detail = tapRow(papers, list(papers), 1);
        assertEquals(ExamPaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2122", detail.getStringExtra("paperId"));
        assertEquals("21", detail.getStringExtra("examClassId"));
        assertEquals("数学模拟卷22", detail.getStringExtra("paperName"));
    }

    @Test
    public void thePaperPageOpensTheAnsweringPageWhereAnswersAreRecorded() throws Exception {
        ExamPaperDetailActivity paper = open(ExamPaperDetailActivity.class, "1", new Intent()
                .putExtra("paperId", "2203").putExtra("examClassId", "22").putExtra("paperName", "英语模拟卷3"));
        assertEquals("英语模拟卷3", ((TextView) paper.findViewById(R.id.txt_title)).getText().toString());
        String paperUrl = x5(paper).getLastLoadedUrl();
        // The page URL is the exampaper_detail_url resource followed by the paper id and "/1".
        assertEquals(paper.getString(R.string.exampaper_detail_url) + "2203/1", paperUrl);
        WebView paperView = paper.findViewById(R.id.webView);
        String start = link(page(paperUrl), "native://GoQuestionDetail/");
        assertTrue(paperView.getWebViewClient().shouldOverrideUrlLoading(paperView, start));
        Intent answering = shadowOf(paper).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), answering.getComponent().getClassName());
        JsAnswer paperAlert = new JsAnswer();
        // The chrome client must confirm the JsResult of the alert itself.
        paperView.getWebChromeClient().onJsAlert(paperView, paperUrl, "已交卷", paperAlert);
        assertEquals(true, paperAlert.confirmed);

        // The answering screen uses a platform WebView directly, so its shadow is read without the
        // X5 cast.
        ExamDetailActivity answer = open(ExamDetailActivity.class, "1", answering);
        android.webkit.WebView answerView = answer.findViewById(R.id.webView);
        String questionUrl = shadowOf(answerView).getLastLoadedUrl();
        // The path segments are the paper, the user and the question number.
        assertEquals(SERVICE + "/exam/answer/2203/1/1", questionUrl);
        String question = page(questionUrl);
        // A wrong answer goes into the wrong-answer book.
        page(questionUrl + link(question, "?answer=B"));
        // After the same answer is submitted twice, the paper page must still report one answered
        // question.
        page(questionUrl + link(question, "?answer=B"));
        assertTrue(page(paperUrl).contains("已答1题"));
        // Paper 2203 must now appear in user 1's wrong-answer list.
        assertTrue(server("/api/examerrors/?userid=1&pageCount=20&currentPage=1").toString().contains("\"PaperID\":\"2203\""));

        JsAnswer alert = new JsAnswer();
        // This JsResult's callback marks the JsAnswer, so confirmed proves the client called
        // confirm on the result.
        shadowOf(answerView).getWebChromeClient().onJsAlert(answerView, questionUrl, "回答正确",
                new android.webkit.JsResult(done -> alert.confirm()));
        assertEquals(true, alert.confirmed);
        // The back button does not finish the screen; it hands control to the page by loading
        // javascript:confirmback().
        answer.findViewById(R.id.btn_back).performClick();
        assertEquals("javascript:confirmback()", shadowOf(answerView).getLastLoadedUrl());
        // Back on the page's confirm answers it as cancelled.
        android.webkit.JsResult stay = new android.webkit.JsResult(done -> { });
        shadowOf(answerView).getWebChromeClient().onJsConfirm(answerView, questionUrl, "确定退出答题？", stay);
        // Pressing back on the confirm dialog must cancel the JsResult. The cancel is polled
        // through the shadow.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        waitFor(() -> shadowOf(stay).wasCancelled());
        // The URL that confirmback navigates to is the one that ends the answering screen.
        String leave = scriptTarget(question, "confirmback");
        // The GoPaperList link opens the paper list for class 22 but leaves this screen running;
        // only the confirmback target finishes it.
        shadowOf(answerView).getWebViewClient().shouldOverrideUrlLoading(answerView, link(question, "native://GoPaperList/"));
        Intent list = shadowOf(answer).getNextStartedActivity();
        assertEquals(ExamPaperListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("22", list.getStringExtra("examClassId"));
        assertFalse(answer.isFinishing());
        shadowOf(answerView).getWebViewClient().shouldOverrideUrlLoading(answerView, leave);
        assertTrue(answer.isFinishing());
    }

    @Test
    public void favouritesAndWrongAnswersPageByTwentyAndCanBeRemoved() throws Exception {
        // User 3 answers 21 questions wrong and keeps each as a favourite, on the answering pages.
        for (int q = 1; q <= 21; q++) {
            // Maps q to papers 2101–2107 with questions 1–3 for user 3: q=1 gives 2101/3/1, q=4
            // gives 2102/3/1 and q=21 gives 2107/3/3.
            String path = "/exam/answer/" + (2100 + (q + 2) / 3) + "/3/" + ((q - 1) % 3 + 1);
            // If A turns out correct, answering B afterwards makes every one of the 21 questions
            // end up answered wrongly.
            if (page(path + "?answer=A").contains("回答正确")) {
                page(path + "?answer=B");
            }
            page(path + "?favorite=1");
        }
        ExamErrorQuestionActivity errors = open(ExamErrorQuestionActivity.class, "3", new Intent());
        assertEquals("我的错题", ((TextView) errors.findViewById(R.id.txt_title)).getText().toString());
        // 21 errors arrive as a first page of 20, and loading more adds the last one.
        waitFor(() -> rows(list(errors)) == 20);
        errors.onLoadMore();
        waitFor(() -> rows(list(errors)) == 21);
        // Refresh drops back to the first 20, and loading more must still work after it.
        errors.onRefresh();
        waitFor(() -> rows(list(errors)) == 20);
        errors.onLoadMore();
        waitFor(() -> rows(list(errors)) == 21);

        Intent detail = tapRow(errors, list(errors), 0);
        // Rows from the error list open the detail screen with type 1.
        assertEquals(1, detail.getIntExtra("type", -1));
        ExamFavoriteDetailActivity error = open(ExamFavoriteDetailActivity.class, "3", detail);
        String errorUrl = x5(error).getLastLoadedUrl();
        // The detail URL is the error-detail resource followed by the question id and "&userid=3".
        assertEquals(error.getString(R.string.exampaper_error_detail_url) + detail.getStringExtra("questionid") + "&userid=3", errorUrl);
        error.findViewById(R.id.btn_exam).performClick();
        // The remove button calls the page's cancelError through a javascript: URL.
        assertEquals("javascript:cancelError()", x5(error).getLastLoadedUrl());
        WebView errorView = error.findViewById(R.id.webView);
        JsAnswer removed = new JsAnswer();
        errorView.getWebChromeClient().onJsAlert(errorView, errorUrl, "已移除", removed);
        assertEquals(true, removed.confirmed);
        // Loading the URL that cancelError navigates to removes the error on the service;
        // pageCount 100 covers every error, so 20 of the 21 remain.
        page(scriptTarget(page(errorUrl), "cancelError"));
        assertEquals(20, server("/api/examerrors/?userid=3&pageCount=100&currentPage=1")
                .getJSONObject("Data").getJSONArray("ExamQuestionErrorList").length());

        // Type 0 lists the 21 question favourites, again paged 20 + 1.
        ExamFavoriteListActivity favourites = open(ExamFavoriteListActivity.class, "3", new Intent().putExtra("type", 0));
        assertEquals("题目收藏", ((TextView) favourites.findViewById(R.id.txt_title)).getText().toString());
        waitFor(() -> rows(list(favourites)) == 20);
        favourites.onLoadMore();
        waitFor(() -> rows(list(favourites)) == 21);
        detail = tapRow(favourites, list(favourites), 0);
        ExamFavoriteDetailActivity favourite = open(ExamFavoriteDetailActivity.class, "3", detail);
        String favouriteUrl = x5(favourite).getLastLoadedUrl();
        favourite.findViewById(R.id.btn_exam).performClick();
        assertEquals("javascript:cancelFavorite()", x5(favourite).getLastLoadedUrl());
        // Removing through cancelFavorite's target must drop that question id from the full
        // favourite list.
        page(scriptTarget(page(favouriteUrl), "cancelFavorite"));
        assertFalse(server("/api/examfavorites/?userid=3&favoritetype=0&pageCount=100&currentPage=1").toString()
                .contains("\"QuestionID\":\"" + detail.getStringExtra("questionid") + "\""));

        // Type 2 for user 1 holds two entries, and their detail page shows its title in tvTitle
        // rather than txt_title.
        ExamFavoriteListActivity formulas = open(ExamFavoriteListActivity.class, "1", new Intent().putExtra("type", 2));
        waitFor(() -> rows(list(formulas)) == 2);
        favourite = open(ExamFavoriteDetailActivity.class, "1", tapRow(formulas, list(formulas), 0));
        assertEquals("公式收藏", ((TextView) favourite.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(page(x5(favourite).getLastLoadedUrl()).contains("正确答案"));

        ExamFavoriteListActivity words = open(ExamFavoriteListActivity.class, "3", new Intent().putExtra("type", 1));
        assertEquals("单词收藏", ((TextView) words.findViewById(R.id.txt_title)).getText().toString());
        // User 3 has no type 1 favourites, so once loading ends the ll_notMsg empty view is shown.
        waitFor(() -> words.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, words.findViewById(R.id.ll_notMsg).getVisibility());
    }
}
