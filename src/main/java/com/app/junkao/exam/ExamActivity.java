/*
 * Screen that lists exam categories for the user whose ID is kept in shared preferences. Besides
 * naming the layout, getLayoutId creates the loader and preferences helper and registers the
 * screen with the application; initViews uses both, so it depends on getLayoutId having run first.
 * initViews wires the views and starts the load, while setData installs the category list and
 * hideLoading hides the spinner. Tapping a row opens the second-level paper list for that
 * category's ID; the header buttons close the screen or open the user center.
 */
package com.app.junkao.exam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.ExamClassListEntity;
import com.app.junkao.exam.adapter.ExamClassAdapter;
import com.app.junkao.exam.loader.ExamDataLoader;
import com.app.junkao.usercenter.UserCenterActivity;
import com.app.junkao.util.PrefsHelper;

import java.util.List;

public class ExamActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btnBack;
	private Button btnExam;
	private ListView listView;
	private LinearLayout emptyView;
	private ProgressBar progressBar;

	private ExamDataLoader presenter;
	private PrefsHelper prefs;
	private ExamClassAdapter adapter;

	@Override
	protected int getLayoutId() {
		// Must exist before initViews calls loadData on it.
		presenter = new ExamDataLoader(this);
		prefs = new PrefsHelper(this, "AndroidForum");
		((BaseApplication) getApplication()).addActivity(this);
		return R.layout.activity_exam;
	}

	@Override
	protected void initViews() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnExam = (Button) findViewById(R.id.btn_exam);
		listView = (ListView) findViewById(R.id.list_view);
		emptyView = (LinearLayout) findViewById(R.id.ll_notMsg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// measure(0, 0) asks for the button's natural size with no constraints, so its width can
		// be copied to the back button and the two header buttons match.
		btnExam.measure(0, 0);
		int btnWidth = btnExam.getMeasuredWidth();
		// The cast holds only while the back button's parent is a RelativeLayout; moving it into
		// another layout type throws here.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnBack.getLayoutParams();
		lp.width = btnWidth;
		btnBack.setLayoutParams(lp);
		// The empty view shows whenever the list has no adapter or an empty one, which covers the
		// time before data arrives.
		listView.setEmptyView(emptyView);

		btnBack.setOnClickListener(this);
		btnExam.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		progressBar.setVisibility(View.VISIBLE);
		// The key is spelled "uer_id"; reading any other spelling would look up a different
		// preference entry.
		presenter.loadData(prefs.getString("uer_id"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast: the list must hold ExamClassListEntity items, or a ClassCastException
		// appears later when rows are read. Each call builds a new adapter and replaces the
		// previous one.
		adapter = new ExamClassAdapter(this, (List<ExamClassListEntity>) data);
		listView.setAdapter(adapter);
	}

	@Override
	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			ExamActivity.this.finish();
			break;
		case R.id.btn_exam:
			Intent intent = new Intent(this, UserCenterActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 次级考试分类
		ExamClassListEntity classItem = (ExamClassListEntity) parent.getAdapter().getItem(position);
		// The item comes from the adapter by position, so the ID passed under "examClassId" is the
		// tapped row's.
		Intent intent = new Intent(ExamActivity.this, ExamPaperSecondListActivity.class);
		intent.putExtra("examClassId", classItem.getClassID());
		startActivity(intent);
	}
}
