/*
 * Hosts the download center: a two-page ViewPager holding an in-progress tab and a finished tab,
 * kept in step with a radio group in both directions. The launching intent picks the start page
 * through download, where 1 opens the finished page. It also passes a target folder, URL and
 * display name, which go to the downloading fragment as arguments. Selecting the finished page, by
 * swipe or by tab, reloads its file list, and while it shows, the back key goes to that fragment.
 * The remove-all button appears only on the downloading page.
 */
package com.app.junkao.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.download.adapter.DownloadPagerAdapter;
import com.app.junkao.download.fragment.DownloadedFragment;
import com.app.junkao.download.fragment.DownloadingFragment;

import java.util.ArrayList;

public class UsercenterDownLoadActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ImageView backButton, removeAllButton;
	private ViewPager viewPager;
	private RadioGroup tabGroup;
	/**
	 * Order is fixed as index 0 downloading and index 1 finished; the page, tab and key handlers
	 * all rely on it.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private DownloadPagerAdapter pagerAdapter;
	private DownloadingFragment downloadingFragment;
	private DownloadedFragment finishedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		((BaseApplication) getApplication()).addActivity(this);
		downloadingFragment = new DownloadingFragment();
		finishedFragment = new DownloadedFragment();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		removeAllButton = (ImageView) findViewById(R.id.ivRemoveAll);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// 监听
		backButton.setOnClickListener(this);
		removeAllButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		//初始化VierPager
		fragments.add(downloadingFragment);
		fragments.add(finishedFragment);
		pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		Intent intent = getIntent();
		int download = intent.getIntExtra("download", -1);
		String downloadPath = intent.getStringExtra("download_path");
		String downloadurl = intent.getStringExtra("downloadurl");
		String downloadurl_name = intent.getStringExtra("downloadurl_name");
		// The display name gets the URL's suffix, so name Lesson1 with URL …/a/clip.mp4 becomes
		// Lesson1.mp4. When the suffix is null or empty, the name is replaced by the whole URL,
		// which is null if no URL was passed.
		if ((!TextUtils.isEmpty(getFileSuffix(downloadurl)))) {
			downloadurl_name += getFileSuffix(downloadurl);
		} else {
			downloadurl_name = downloadurl;
		}
		Bundle bundle = new Bundle();
		bundle.putString("download_path", downloadPath);
		bundle.putString("downloadurl", downloadurl);
		bundle.putString("downloadurl_name", downloadurl_name);
		// The fragment gets these arguments under the same keys as the intent, whether or not the
		// intent carried them.
		downloadingFragment.setArguments(bundle);
		// Page 0 is already the default, so only 1 needs a jump; false skips the scroll animation.
		if (download == 1) {
			viewPager.setCurrentItem(1, false);
		}
	}

	/**
	 * Returns the text from the last dot to the end, such as ".mp4". A URL with no dot gives index
	 * -1 and a null URL has no string, so substring throws; the catch then leaves null.
	 */
	private String getFileSuffix(String downLoadUrl) {
		String downloadurl_suffix = null;
		try {
			downloadurl_suffix = downLoadUrl.substring(downLoadUrl
					.lastIndexOf("."), downLoadUrl.length());
		} catch (Exception e) {
		}
		return downloadurl_suffix;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ivRemoveAll:
			downloadingFragment.showDeleteAllDialog();
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab and the remove-all button in step with a swipe, and refreshes the finished
		// list when its page is selected.
		switch (position) {
		case 0:
			tabGroup.check(R.id.rbtn_downloading);
			removeAllButton.setVisibility(View.VISIBLE);
			break;
		case 1:
			tabGroup.check(R.id.rbtn_downloadfinish);
			removeAllButton.setVisibility(View.GONE);
			finishedFragment.loadFileEntities(this);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_downloading:
			viewPager.setCurrentItem(0);
			removeAllButton.setVisibility(View.VISIBLE);
			break;
		case R.id.rbtn_downloadfinish:
			viewPager.setCurrentItem(1);
			removeAllButton.setVisibility(View.GONE);
			finishedFragment.loadFileEntities(this);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the finished page every back press is consumed and passed to the fragment's
		// handleBack, so back alone never closes the activity from there; other keys and the first
		// page get the default handling.
		boolean isHandled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& viewPager.getCurrentItem() == 1) {
			finishedFragment.handleBack();
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
}
