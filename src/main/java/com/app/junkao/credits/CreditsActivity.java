/*
 * Shows the user's credit total and a list of credit records. The total comes from an intent extra
 * and is shown with a currency suffix. The records are fetched through CreditsLoader using the
 * user id kept in the "AndroidForum" preferences. They come back through setData, which hands them
 * to the CreditstAdapter behind the ListView.
 */
package com.app.junkao.credits;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.ScoreEntity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.PrefsHelper;

import java.util.List;

/**
 * 积分明细
 */
public class CreditsActivity extends BaseActivity implements View.OnClickListener {

	private TextView scoreText;
	private TextView titleText;
	private ListView listView;
	private ProgressBar progressBar;
	private Button backButton;
	private Button shareButton;
	private CreditsLoader loader;
	private CreditstAdapter adapter;
	private PrefsHelper prefs;

	@Override
	protected int getLayoutId() {
		// The loader, adapter and preferences are created here, so initViews, which uses all
		// three, depends on this running first.
		loader = new CreditsLoader(this);
		adapter = new CreditstAdapter(this);
		prefs = new PrefsHelper(this,"AndroidForum");
		return R.layout.activity_credits;
	}

	@Override
	protected void initViews() {
		String score = getIntent().getStringExtra(Constants.userScoreKey);
		listView = (ListView) findViewById(R.id.listView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		scoreText = (TextView) findViewById(R.id.tvScore);
		titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setText(R.string.usercenter_score_title);
		backButton = (Button) findViewById(R.id.btn_back);
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setVisibility(View.GONE);
		scoreText.setText(score + "元");
		listView.setAdapter(adapter);
		backButton.setOnClickListener(this);
		// Loading starts only after the adapter is attached, so results that arrive through
		// setData already have a list to show in.
		loader.loadScore(prefs.getString("uer_id"));
	}

	@Override
	public <T> void setData(List<T> dataList) {
		// An empty result leaves the adapter's current rows in place; the cast assumes the loader
		// passes ScoreEntity items.
		if (dataList.size() != 0) {
			adapter.setScores((List<ScoreEntity>) dataList);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
