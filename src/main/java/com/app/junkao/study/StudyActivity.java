/*
 * Shows a paged list of posts for the user in the UserTypeEntity passed as "study_entity", with
 * pull-to-refresh and load-more. StudyDataLoader fetches the pages. The first page arrives through
 * setData, which replaces the adapter contents, and later pages arrive through appendNews. The
 * RefreshListener is attached on the first refresh or load-more, and it tells the XListView to
 * stop its header or footer indicator when a load ends. Tapping a row asks the loader to fetch
 * that post and open its detail screen.
 */
package com.app.junkao.study;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.NewsEntity;
import com.app.junkao.entities.UserTypeEntity;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.List;

public class StudyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    private ProgressBar progressBar;
    private XListView listView;
    private LinearLayout emptyView;
    private Button backButton;
    private StudyDataLoader loader;
    private String userId;
    private RefreshListener listener;
    private StudyAdapter adapter;

    @Override
    protected int getLayoutId() {
        ((BaseApplication)getApplication()).addActivity(this);
        return R.layout.activity_study;
    }

    @Override
    protected void initViews() {
        UserTypeEntity userType = (UserTypeEntity) getIntent().getSerializableExtra("study_entity");
        // Without the extra nothing is set up, so no load starts.
        if (userType != null) {
            loader = new StudyDataLoader(this);
            adapter = new StudyAdapter(this);
            listener = new RefreshListener();

            userId = userType.getUserID();
            listView = (XListView) findViewById(R.id.list_view);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            emptyView = (LinearLayout) findViewById(R.id.ll_notMsg);
            backButton = (Button) findViewById(R.id.btn_back);
            backButton.setOnClickListener(this);
            listView.setEmptyView(emptyView);
            listView.setXListViewListener(this);
            listView.setOnItemClickListener(this);
            progressBar.setVisibility(View.VISIBLE);
            loader.loadFirstPage(userId);
        }
    }

    @Override
    public <T> void setData(List<T> data) {
        // Load-more is decided from the size of the first page before the adapter gets the list.
        updatePullLoadEnable((List<NewsEntity.NewsList>) data);
        adapter.setNewsList((List<NewsEntity.NewsList>) data);
        listView.setAdapter(adapter);
    }

    /**
     * Load-more is enabled only when the page holds 20 or more items, e.g. 20 enables it and 19
     * disables it. A shorter page is taken as the last one.
     */
    private void updatePullLoadEnable(List<NewsEntity.NewsList> list) {
        if (list.size() == 0) {
            listView.setPullLoadEnable(false);
        } else if (list.size() > 20 || list.size() == 20) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The first load started from initViews runs before any listener is set, so it stops no
        // indicator.
        loader.loadFirstPage(userId);
        loader.setListener(listener);
    }

    @Override
    public void onLoadMore() {
        loader.loadNextPage(userId);
        loader.setListener(listener);
    }

    public void appendNews(NewsEntity newsEntity) {
        adapter.appendNewsList(newsEntity.getNewsList());
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsEntity.NewsList newsList = (NewsEntity.NewsList) parent.getAdapter().getItem(position);
        loader.openNewsDetail(newsList);
    }

    /**
     * Connects the loader's completion callbacks to the XListView's header and footer indicators.
     */
    private class RefreshListener implements StudyDataLoader.LoadListener {
        @Override
        public void onRefreshComplete() {
            listView.stopRefresh();
        }

        @Override
        public void onLoadMoreComplete() {
            listView.stopLoadMore();
        }
    }
}
