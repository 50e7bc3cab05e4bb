/*
 * Shows the second-level exam categories under the category id passed in the intent, and opens the
 * paper list for the tapped row. getLayoutId builds the loader, preferences and an empty adapter,
 * and initViews then reads the id, wires the views and asks for page 1. setData replaces the
 * adapter's rows and decides whether pull-up loading is offered, while appendItems adds rows.
 * Pull-down resets pageIndex to 1 and reloads, and pull-up requests pageIndex + 1.
 * ListRefreshCallback stops the matching XListView indicator and is attached only by onRefresh and
 * onLoadMore.
 */
package com.app.junkao.exam;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.ExamSecondEntity;
import com.app.junkao.exam.adapter.ExamSecondAdapter;
import com.app.junkao.exam.loader.ExamPaperSecondLoader;
import com.app.junkao.usercenter.UserCenterActivity;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.picker.ValuePickerPopup;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ExamPaperSecondListActivity.java
 * @Package com.app.junkao.exam
 * @Description: 二级试卷分类列表 Activity
 */
public class ExamPaperSecondListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.XListViewListener {
    /**
     * The last page loaded; onLoadMore asks for the one after it and onRefresh resets it to 1.
     */
    private int pageIndex = 1;
    private View rootView;
    private Button backButton; // 返回按钮
    private Button examButton; // 个人中心入口按钮
    private XListView listView; // 列表组件
    private LinearLayout emptyView;
    private ProgressBar progressBar;
    /**
     * Page picker kept in step with pageIndex; onRefresh sets it back to 1 before reloading.
     */
    private ValuePickerPopup pageController;

    /**
     * Required: initViews finishes the activity when it is null or empty, and every load request
     * sends it.
     */
    private String examClassId; // 试卷分类id
    private ExamPaperSecondLoader loader; // 数据获取
    private ExamSecondAdapter listAdapter; // 列表适配器
    private ListRefreshCallback loadCallback; // 列表刷新回调

    /**
     * Backed by the "AndroidForum" preferences; its "uer_id" value goes with every load request.
     */
    private PrefsHelper preferences; // 偏好设置

    /**
     * initViews uses loader, preferences and listAdapter, so this method must run before it.
     */
    @Override
    protected int getLayoutId() {
        loader = new ExamPaperSecondLoader(this);
        preferences = new PrefsHelper(this, "AndroidForum");
        // Starting with an empty ArrayList lets the list view get an adapter before data arrives,
        // and lets addItems append until setItems swaps the list.
        listAdapter = new ExamSecondAdapter(this, new ArrayList<ExamSecondEntity>());

        // 添加到Activity堆栈中
        BaseApplication application = (BaseApplication) getApplication();
        application.addActivity(this);

        return R.layout.activity_exam_second_list;
    }

    /*
     * (non-Javadoc)
     * @see com.app.junkao.BaseActivity#initViews()
     */
    @Override
    protected void initViews() {
        examClassId = getIntent().getStringExtra("examClassId");
        // Returning right after finish() skips view wiring and the first load, so no request goes
        // out without an id.
        if (TextUtils.isEmpty(examClassId)) {
            finish();
            return;
        }

        pageController = new ValuePickerPopup(this, this);
        loadCallback = new ListRefreshCallback();

        rootView = findViewById(R.id.main);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (Button) findViewById(R.id.btn_back);
        examButton = (Button) findViewById(R.id.btn_exam);
        listView = (XListView) findViewById(R.id.list_view);
        emptyView = (LinearLayout) findViewById(R.id.ll_notMsg);

        // 调整　Button　初始大小
        examButton.measure(0, 0);
        int initWidth = examButton.getMeasuredWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton
                .getLayoutParams();
        params.width = initWidth;
        backButton.setLayoutParams(params);

        // The "no message" layout shows whenever the adapter holds no rows, including before the
        // first load returns.
        listView.setEmptyView(emptyView);
        backButton.setOnClickListener(this);
        examButton.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(listAdapter);

        progressBar.setVisibility(View.VISIBLE);
        // First request for page 1; no callback is attached here, so only refresh and load-more
        // stop the list indicators.
        loader.loadSecondPapers(examClassId, preferences.getString("uer_id"));
    }

    /*
     * (non-Javadoc)
     * @see com.app.junkao.BaseActivity#setData(java.util.List)
     */
    @Override
    public <T> void setData(List<T> items) {
        // Unchecked casts: the items are expected to be ExamSecondEntity. The adapter keeps this
        // list reference, so later appends go into it.
        updateLoadMoreState((List<ExamSecondEntity>) items);
        listAdapter.setItems((List<ExamSecondEntity>) items);
    }

    /**
     * The condition reduces to size < 20: 0 or 19 items disables pull-up loading, and 20 or more
     * enables it, since a full page of 20 suggests another page. Only setData calls this, so
     * appended pages never change the setting.
     */
    private void updateLoadMoreState(List<ExamSecondEntity> items) {
        if (items.size() == 0) {
            listView.setPullLoadEnable(false);
        } else {
            if (items.size() <= 20 && items.size() != 20) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        }
    }

    /**
     * Appends to the adapter's current list without touching the load-more state.
     */
    public void appendItems(List<ExamSecondEntity> items) {
        listAdapter.addItems(items);
    }

    /*
     * (non-Javadoc)
     * @see com.app.junkao.BaseActivity#hideLoading()
     */
    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_exam:
                startActivity(new Intent(this, UserCenterActivity.class));
                break;
            default:
                break;
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // 每次刷新都从第一页开始
        pageIndex = 1;
        pageController.setValue(pageIndex);

        progressBar.setVisibility(View.VISIBLE);
        // Reloads page 1 through the same request as initViews; the callback is attached after the
        // request is issued so stopRefresh can run when it reports back.
        loader.loadSecondPapers(examClassId, preferences.getString("uer_id"));
        loader.setListener(loadCallback);
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        progressBar.setVisibility(View.VISIBLE);
        // Pre-increment: after a first load at 1, the first pull-up asks for page 2. pageIndex
        // advances on every pull-up, whatever the result, until onRefresh resets it.
        loader.loadSecondPapersPage(examClassId, preferences.getString("uer_id"), ++pageIndex);
        loader.setListener(loadCallback);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the parent's adapter, so the row is read from it rather than from
        // listAdapter.
        ExamSecondEntity item = (ExamSecondEntity) parent.getAdapter().getItem(
                position);
        Intent intent = new Intent(this, ExamPaperListActivity.class);
        // The tapped entry's class id becomes the next screen's "examClassId", the same extra key
        // this screen reads.
        intent.putExtra("examClassId", item.getClassID());
        startActivity(intent);
    }

    // =================================================================
    // ExamPaperSecondLoader.PaperSecondListCallback
    // =================================================================
    private class ListRefreshCallback implements ExamPaperSecondLoader.PaperSecondListCallback {
        @Override
        public void onFirstPageLoaded() {
            listView.stopRefresh();
        }

        @Override
        public void onNextPageLoaded() {
            listView.stopLoadMore();
        }
    }
}
