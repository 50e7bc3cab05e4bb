/*
 * Opens the study list for user 1 and compares it with the first page the server returns for that
 * user, 20 items per page. It then checks four things: load-more with nothing left shows the
 * not-more-data dialog and keeps the rows, refresh brings back the same count, and load-more with
 * the network down is handled through TestSupport. Last, tapping a row opens that news in the
 * detail screen.
 */
package com.app.junkao.study;

import static com.app.junkao.TestSupport.loadMoreWithNetworkDown;
import static com.app.junkao.TestSupport.nextStarted;
import static com.app.junkao.TestSupport.server;
import static com.app.junkao.TestSupport.rows;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.UserTypeEntity;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    @Test
    public void theStudyListShowsTheServersNewsAndOpensOne() throws Exception {
        UserTypeEntity user = new UserTypeEntity();
        user.setUserID("1");
        StudyActivity study = Robolectric.buildActivity(StudyActivity.class, new Intent().putExtra("study_entity", user))
                .setup().get();
        JSONArray news = server("/api/studylist/?userid=1&pageCount=20&currentPage=1").getJSONObject("Data").getJSONArray("NewsList");
        ListView list = study.findViewById(R.id.list_view);
        // The list fills only after the request returns, so the row count is polled.
        waitFor(() -> rows(list) == news.length());
        // Header views come before the news rows in the adapter, so the first news row sits at the
        // header count.
        int first = list.getHeaderViewsCount();
        assertEquals(news.getJSONObject(0).getString("NewsTitle"),
                ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.tv_newstitle)).getText().toString());

        study.onLoadMore();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(study.getString(R.string.not_more_data),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The row count is unchanged after a load-more that found nothing.
        assertEquals(news.length(), rows(list));
        study.onRefresh();
        // Refresh replaces the rows instead of appending to them, so the count matches the first
        // page again.
        waitFor(() -> rows(list) == news.length());
        loadMoreWithNetworkDown(study, study::onLoadMore);

        // Both the position and the id are the header-adjusted index of the first news row.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent detail = nextStarted(study);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(news.getJSONObject(0).getString("NewsID"), detail.getStringExtra("newsid"));
        assertEquals(news.getJSONObject(0).getString("NewsTitle"), detail.getStringExtra(Constants.shareContentKey));
    }
}
