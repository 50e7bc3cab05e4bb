/*
 * Shows the exam papers of one exam class, counting 20 papers per page. The user can move between
 * pages with pull gestures and with a footer pager made of previous, current-page and next
 * buttons. initViews checks the class id, wires the footer, the page picker popup and the list,
 * then asks the loader for the papers. onPaperLoaded and onPaperRefreshed take loaded data, and
 * the adapter's count callback feeds updatePageInfo, which writes "current/total" into the middle
 * footer button and sets the picker's range. pageIndex is the shared state: each pager action
 * changes it and then requests that page.
 */
package com.app.junkao.exam;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.ExamPaperEntity;
import com.app.junkao.exam.adapter.ExamPaperAdapter;
import com.app.junkao.exam.loader.ExamPaperLoader;
import com.app.junkao.usercenter.UserCenterActivity;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.FooterView;
import com.app.junkao.view.picker.ValuePickerPopup;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试试卷列表界面
 *
 */
public class ExamPaperListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        ExamPaperAdapter.CountListener, ValuePickerPopup.ConfirmListener,
        XListView.IXListViewListener {

    private ExamPaperLoader presenter;// 数据加载器
    private ExamPaperAdapter adapter;//适配器
    private String examClassId;//考试分类ID

    /**
     * One-based: onRefresh resets it to 1, previous stops at 1, and next stops at the total shown
     * in the footer.
     */
    private int pageIndex = 1;//当前页数
    /**
     * Handed to the adapter in getLayoutId; onPaperLoaded later replaces this reference with the
     * entity's list.
     */
    private List<ExamPaperEntity.ExamPaper> papers = new ArrayList<>();//试卷集合
    private PrefsHelper prefs;// 用户偏好设置助手

    private View mainView;
    private Button backButton;
    private Button examButton;
    private XListView listView;
    private LinearLayout emptyLayout;
    private ProgressBar progressBar;

    private FooterView footerView;// 分页栏
    private Button previousButton;
    private Button currentButton;
    private Button nextButton;

    private PaperLoadFinishHandler listener;
    private ValuePickerPopup pageSelector;

    @Override
    protected int getLayoutId() {
        presenter = new ExamPaperLoader(this);
        prefs = new PrefsHelper(this, "AndroidForum");
        adapter = new ExamPaperAdapter(this, papers);
        ((BaseApplication) getApplication()).addActivity(this);
        return R.layout.activity_exampage_list;
    }

    @Override
    protected void initViews() {
        String classId = getIntent().getStringExtra("examClassId");
        // Closes the screen before any view or loader call when the class id is missing or empty.
        if(TextUtils.isEmpty(classId)) {
            finish();
            return;
        }

        pageSelector = new ValuePickerPopup(this, this);
        examClassId = classId;
        listener = new PaperLoadFinishHandler();
        mainView = this.findViewById(R.id.main);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (Button) findViewById(R.id.btn_back);
        examButton = (Button) findViewById(R.id.btn_exam);
        listView = (XListView) findViewById(R.id.list_view);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_notMsg);
        footerView = new FooterView(this);

        previousButton = (Button) footerView.findViewById(R.id.btnPrevious);
        currentButton = (Button) footerView.findViewById(R.id.btnCurrent);
        nextButton = (Button) footerView.findViewById(R.id.btnNext);

        // 设置宽度使与exambutton一样宽，使标题居中显示
        examButton.measure(0, 0);
        // measure(0, 0) uses unspecified specs, giving the natural width before layout; the back
        // button copies it so the title sits centred between buttons of equal width.
        int examButtonWidth = examButton.getMeasuredWidth();
        RelativeLayout.LayoutParams backButtonLayout = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backButtonLayout.width = examButtonWidth;
        backButton.setLayoutParams(backButtonLayout);

        listView.setEmptyView(emptyLayout);

        backButton.setOnClickListener(this);
        examButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        currentButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Load-more stays off until updateLoadMore sees a full page.
        listView.setPullLoadEnable(false);
        // The pager is a list footer, so it scrolls with the items and appears after the last one.
        listView.addFooterView(footerView);

        pageSelector.setDoneListener(this);
        adapter.setCountListener(this);
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadPapers(examClassId, prefs.getString("uer_id"));
    }

    @Override
    public <T> void setData(List<T> data) {

    }


    /**
     * Takes the entity's list as papers, sets load-more from its size, gives the entity to the
     * adapter, and then attaches the adapter to the list again.
     */
    public void onPaperLoaded(ExamPaperEntity entity) {
        papers = entity.getExamPaperList();
        updateLoadMore(papers);
        adapter.setPapers(entity);
        listView.setAdapter(adapter);
    }

    private void updateLoadMore(List<ExamPaperEntity.ExamPaper> data) {
        // The branches reduce to this: fewer than 20 papers turn load-more off, and 20 or more
        // turn it on; e.g. 7 gives off and 20 gives on.
        if (data.size() == 0) {
            listView.setPullLoadEnable(false);
        } else if (data.size() <= 20 && data.size() != 20) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }


    /**
     * Unlike onPaperLoaded, this keeps the papers field and the attached adapter; it only
     * refreshes the adapter content and scrolls back to the first row.
     */
    public void onPaperRefreshed(ExamPaperEntity entity) {
        updateLoadMore(entity.getExamPaperList());
        adapter.setPapers(entity);
        listView.setSelection(0);
    }


    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_exam:
                Intent indexIntent = new Intent(this, UserCenterActivity.class);
                startActivity(indexIntent);
                break;
            case R.id.btnPrevious:
                if (pageIndex > 1) {
                    pageIndex--;
                    // The picker is kept in step with pageIndex so that it opens on the page being
                    // requested.
                    pageSelector.setValue(pageIndex);
                    presenter.loadPapersPage(examClassId, prefs.getString("uer_id"), pageIndex);
                } else {
                    Toast.makeText(this, getString(R.string.first_pageMsg), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnCurrent:
                pageSelector.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                pageSelector.setValue(pageIndex);
                // Dims the window to half opacity while the picker is open; the dismiss listener
                // restores full opacity however the popup closes.
                pageSelector.setWindowAlpha(0.5f);
                pageSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pageSelector.setWindowAlpha(1.0f);
                    }
                });
                break;
            case R.id.btnNext:
                String currentPageText = currentButton.getText().toString();
                // Reads the total from the footer text written by updatePageInfo, e.g. "2/5"
                // yields 5; the text must end in a number after "/", or Integer.valueOf throws
                // NumberFormatException.
                int lastPage = Integer.valueOf(currentPageText.substring(currentPageText.indexOf("/") + 1, currentPageText.length()));
                if (lastPage != pageIndex) {
                    pageIndex++;
                    pageSelector.setValue(pageIndex);
                    presenter.loadPapersPage(examClassId, prefs.getString("uer_id"), pageIndex);
                } else {
                    Toast.makeText(this, getString(R.string.last_pageMsg), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        pageSelector.setValue(pageIndex);
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadPapers(examClassId, prefs.getString("uer_id"));
        presenter.setListener(listener);
    }

    @Override
    public void onLoadMore() {
        progressBar.setVisibility(View.VISIBLE);
        // The pre-increment means a pull from page 1 requests page 2 and leaves pageIndex at 2.
        presenter.loadPapersPage(examClassId, prefs.getString("uer_id"), ++pageIndex);
        presenter.setListener(listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExamPaperEntity.ExamPaper paper = (ExamPaperEntity.ExamPaper) parent.getAdapter().getItem(position);
        Intent indexIntent = new Intent(this, ExamPaperDetailActivity.class);
        indexIntent.putExtra("paperId", paper.getPaperID());
        indexIntent.putExtra("examClassId", examClassId);
        indexIntent.putExtra("paperName", paper.getPaperName());
        startActivity(indexIntent);
    }

    private class PaperLoadFinishHandler implements ExamPaperLoader.PaperListCallback {

        @Override
        public void onFirstPageLoaded() {
            listView.stopRefresh();
        }

        @Override
        public void onNextPageLoaded() {
            listView.stopLoadMore();
        }
    }

    /**
     * Rounds count/20 up: 45 papers give 45/20 + 1 = 3 pages, 40 give exactly 2, and 0 gives 0.
     */
    private void updatePageInfo(int count) {
        int total;

        if (count % 20 != 0) {
            total = count / 20 + 1;
        } else {
            total = count / 20;
        }

        currentButton.setText(pageIndex + "/" + total);
        pageSelector.setRange(total);
    }

    @Override
    public void onConfirm() {
        // Takes the page chosen in the picker as the new pageIndex and loads that page directly.
        pageIndex = pageSelector.getValue();
        presenter.loadPapersPage(examClassId, prefs.getString("uer_id"), pageIndex);
    }

    @Override
    public void onCountChanged(int count) {
        // Each count the adapter reports rewrites the footer text and the picker range.
        updatePageInfo(count);
    }
}
