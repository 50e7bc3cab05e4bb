package com.app.junkao.download;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.download.loader.DownLoadStarter;
import com.app.junkao.entities.DownLoadEntity;
import com.app.junkao.util.FileUtils;
import com.app.junkao.util.PrefsHelper;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class DownLoadVideoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webView;
	private Button backButton, shareButton;
	/**
	 * Match-parent layout used twice in showCustomView: once to add the video view to the holder,
	 * and once to add the holder to the decor view.
	 */
	protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * customView is non-null exactly while a fullscreen web video is shown; showCustomView,
	 * hideCustomView and onBackPressed all branch on it.
	 */
	private View customView, titleBar;
	private DetailWebViewClient webViewClient;
	private DetailChromeClient chromeClient;
	private WebView videoWebView;
	private ProgressBar progressBar;
	private FrameLayout fullscreenHolder;
	private android.webkit.WebChromeClient.CustomViewCallback customViewCallback;
	private DownLoadEntity.DownloadFileList downloadFile;
	/**
	 * Carried through saved instance state under SEEK_POSITION_KEY.
	 */
	private int seekPosition;
	private DownLoadStarter downloadManager;
	/**
	 * typePrefs maps a third-class ID to the folder name last recorded for that section;
	 * forumPrefs supplies the user ID under the key uer_id.
	 */
	private PrefsHelper typePrefs, forumPrefs;

	/**
	 * Besides returning the layout, registers this activity with the application and creates the
	 * two preference stores and the download starter that the later callbacks use.
	 */
	@Override
	protected int getLayoutId() {
		((BaseApplication) getApplication()).addActivity(this);
		typePrefs = new PrefsHelper(this, "DownLoadTypeName");
		forumPrefs = new PrefsHelper(this, "AndroidForum");
		downloadManager = new DownLoadStarter(this);
		return R.layout.activity_downloaddetail;
	}

	@Override
	protected void initViews() {
		chromeClient = new DetailChromeClient();
		webViewClient = new DetailWebViewClient();
		backButton = ((Button) findViewById(R.id.btn_back));
		shareButton = (Button) findViewById(R.id.btn_share);
		webView = (WebView) findViewById(R.id.webView);
		videoWebView = (WebView) findViewById(R.id.webViewVideo);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		titleBar = findViewById(R.id.titlebar_rl);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		WebSettings videoSettings = videoWebView.getSettings();
		videoSettings.setJavaScriptEnabled(true);
		videoSettings.setLoadWithOverviewMode(true);
		videoSettings.setDomStorageEnabled(true);
		videoSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Without the download_entity extra neither page loads and no click listeners are set, so
		// both buttons do nothing.
		Serializable obj = getIntent().getSerializableExtra("download_entity");
		if (obj != null) {
			downloadFile = (DownLoadEntity.DownloadFileList) obj;
			// The detail URL is the load_video_detail string plus the file ID; the video URL is
			// download_file plus "video/" plus the server path, so a path a/clip.mp4 ends in
			// video/a/clip.mp4.
			webView.loadUrl(getString(R.string.load_video_detail)
					+ downloadFile.getFileID());
			webView.setWebChromeClient(chromeClient);
			webView.setWebViewClient(webViewClient);
			backButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			videoWebView.setWebChromeClient(chromeClient);
			videoWebView.setWebViewClient(webViewClient);
			videoWebView.loadUrl(getString(R.string.download_file) + "video/"
					+ downloadFile.getFilePath());
		}
	}

	/**
	 * Tells the detail page whether this video is already on disk. The folder checked is
	 * <base>/视频/<second class name>/<section>, where section is the name stored in typePrefs under
	 * the third-class ID. With no stored name the answer is 0 and the disk is not touched.
	 */
	private void checkDownloadStatus() {
		String sectionID = typePrefs.getString(downloadFile.getThirdClassID()
				+ "");
		if (!TextUtils.isEmpty(sectionID)) {
			String downloadDirPath = DownloadPaths
					.getDownloadBasePath(getApplication())
					+ "/视频"
					+ "/"
					+ downloadFile.getSecondClassName() + "/" + sectionID;
			File downloadFileDir = new File(downloadDirPath);
			if (downloadFileDir != null) {
				if (!downloadFileDir.exists()) {
					webView.loadUrl("javascript:setDownloadStatus(0)");
				} else {
					File[] files = downloadFileDir.listFiles();
					if (files == null || files.length == 0) {
						webView.loadUrl("javascript:setDownloadStatus(0)");
					} else {
						// When the stored section name differs from the current third-class name
						// (stored "Unit 1", now "Unit One"), a child named like the stored name is
						// moved to <base>/视频/<second class>/<current name>, and the new name is
						// stored; that pass then returns without sending any status.
						if (!sectionID.equals(downloadFile.getThirdClassName())) {
							for (File temp : files) {
								if (sectionID.equals(temp.getName())) {
									File newDir = new File(
											DownloadPaths.getDownloadBasePath(getApplication())
													+ "/视频"
													+ "/"
													+ downloadFile
															.getSecondClassName()
													+ "/"
													+ downloadFile
															.getThirdClassName());
									temp.renameTo(newDir);
									typePrefs.putString(downloadFile
											.getThirdClassID() + "", downloadFile
											.getThirdClassName());
									return;
								}
							}
						}
						// Files ending in .temp are skipped; the first other file whose name is
						// the file name plus the server suffix counts as downloaded.
						for (File file : files) {
							String name = file.getName();
							if (!name.endsWith(".temp")) {
								String fileName = downloadFile.getFileName();
								String filePath = downloadFile.getFilePath();
								// The suffix starts at the last dot of the server path, as the
								// download manager names the file. For "a/clip.mp4" with file
								// name "Lesson1", the expected local name is "Lesson1.mp4"; a path
								// with no dot gives no suffix.
								int dot = filePath.lastIndexOf(".");
								String suffix = dot < 0 ? "" : filePath.substring(dot,
										filePath.length());
								if (name.equals(fileName + suffix)) {
									webView.loadUrl("javascript:setDownloadStatus(1)");
									return;
								}
							}
						}
						// No match, including a folder holding only .temp files, reports 0.
						webView.loadUrl("javascript:setDownloadStatus(0)");
					}
				}
			} else {
				webView.loadUrl("javascript:setDownloadStatus(0)");
			}
		} else {
			webView.loadUrl("javascript:setDownloadStatus(0)");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("SEEK_POSITION_KEY", seekPosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the spinner each time the activity comes back to the front, even mid-load;
		// onProgressChanged shows it again on the next progress below 100.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloading on return from another activity, such as the download list opened by setData,
		// fires onPageFinished again and so refreshes the status shown on the page.
		webView.reload();
	}

	/**
	 * Opens the download list with what its downloading tab needs: download 0 keeps the first tab,
	 * plus the relative folder 视频/<second>/<third>/, the full video URL, the display name and the
	 * icon. It then stores the current third-class name under the third-class ID, which becomes
	 * the folder name checkDownloadStatus looks for.
	 */
	@Override
	public <T> void setData(List<T> data) {
		Intent downloadIntent = new Intent(this,
				UsercenterDownLoadActivity.class);
		downloadIntent.putExtra("download", 0);
		downloadIntent.putExtra("download_path", "视频" + "/"
				+ downloadFile.getSecondClassName() + "/"
				+ downloadFile.getThirdClassName() + "/");
		downloadIntent.putExtra("downloadurl",
				getString(R.string.download_file) + "video/"
						+ downloadFile.getFilePath());
		downloadIntent.putExtra("downloadurl_name", downloadFile.getFileName());
		downloadIntent.putExtra("download_icon", downloadFile.getFilePic());
		startActivity(downloadIntent);
		typePrefs.putString(downloadFile.getThirdClassID() + "",
				downloadFile.getThirdClassName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_share:
			share();
			break;
		}
	}

	/**
	 * Puts the web video's fullscreen view into a black holder laid over the whole decor view and
	 * forces landscape. setFullscreenFlag(false) is what turns the window's fullscreen flag on.
	 * The callback is kept so hideCustomView can report the view closed.
	 */
	private void showCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor = (FrameLayout) getWindow().getDecorView();
		fullscreenHolder = new FullscreenHolder(this);
		fullscreenHolder.addView(view, FULL_SCREEN_PARAMS);
		decor.addView(fullscreenHolder, FULL_SCREEN_PARAMS);
		customView = view;
		setFullscreenFlag(false);
		customViewCallback = callback;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Reverses showCustomView. Clearing customView lets a later request show again, the stored
	 * callback tells the WebView its view is gone, and orientation returns to the user's choice.
	 * It returns at once when nothing is shown, so both onBackPressed and onHideCustomView may
	 * call it.
	 */
	private void hideCustomView() {
		if (customView == null)
			return;
		setFullscreenFlag(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(fullscreenHolder);
		fullscreenHolder = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	/**
	 * Black backdrop for fullscreen video. Returning true from onTouchEvent consumes touches that
	 * the video view leaves unhandled, so they stop at the holder and do not reach the page
	 * beneath.
	 */
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}

	class DetailWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			url = url.trim();
			if (url.startsWith("native://DownloadFile")) {
				downloadManager.start(downloadFile.getFileID(),
						forumPrefs.getString("uer_id"));
			}
			return true;
		}

		/**
		 * A load error in either view hides that view. Unless the activity is already finishing,
		 * it then shows a dialog that cannot be cancelled, whose only button closes the activity.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.setVisibility(View.GONE);
			if (!isFinishing()) {
				new AlertDialog.Builder(DownLoadVideoDetailActivity.this)
						.setCancelable(false)
						.setTitle("错误")
						.setMessage(R.string.error_unavailable_network)
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Both views use this client, so the status script is sent to the detail page after
			// each of the two loads finishes.
			checkDownloadStatus();
		}

	}

	/**
	 * Drives the one shared progress bar from whichever view reports progress, and routes
	 * fullscreen video requests to showCustomView and hideCustomView.
	 */
	class DetailChromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int progress) {
			if (progress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			FrameLayout frameLayout = new FrameLayout(
					DownLoadVideoDetailActivity.this);
			frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return frameLayout;
		}

		@Override
		public void onShowCustomView(View view,
				CustomViewCallback callback) {
			showCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();
		}
	}

	/**
	 * true clears FLAG_FULLSCREEN, using the flag as mask with value 0; false sets it. That is why
	 * showCustomView passes false to enter fullscreen and hideCustomView passes true to leave it.
	 */
	private void setFullscreenFlag(boolean isFullscreen) {
		if (isFullscreen) {
			getWindow().setFlags(0,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 分享
	 */
	public void share() {
		// Builds a one-key share of this file's public detail page. The URL
		// get_download_fileDetail + file ID + "?source=android" serves as title URL, URL, site URL
		// and the copied link.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		String title = downloadFile.getFileName();
		// An empty file name falls back to the literal title 标题, while the text and comment still
		// use the raw name.
		if (TextUtils.isEmpty(title)) {
			oks.setTitle("标题");
		} else {
			oks.setTitle(title);
		}
		oks.setTitleUrl(getString(R.string.get_download_fileDetail)
				+ downloadFile.getFileID() + "?source=android");
		oks.setText(downloadFile.getFileName());
		// With no picture name, a local image from FileUtils.saveShareImage is shared; otherwise
		// the remote image is update_picurl plus the picture name.
		if (TextUtils.isEmpty(downloadFile.getFilePic())) {
			oks.setImagePath(FileUtils.saveShareImage(this));
		} else {
			oks.setImageUrl(getString(R.string.update_picurl)
					+ downloadFile.getFilePic());
		}
		oks.setUrl(getString(R.string.get_download_fileDetail)
				+ downloadFile.getFileID() + "?source=android");
		oks.setComment(title);// 我对此分享内容的评论
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(getString(R.string.get_download_fileDetail)
				+ downloadFile.getFileID() + "?source=android");
		// Adds a copy-link entry that puts the detail URL on the clipboard as plain text and shows
		// a short toast.
		oks.setCustomerLogo(
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.copy_link), "复制链接", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String downloadDetailurl = getString(R.string.get_download_fileDetail)
								+ downloadFile.getFileID() + "?source=android";
						ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clip.getPrimaryClip();
						ClipData clipData = ClipData.newPlainText(
								downloadDetailurl, downloadDetailurl);
						clip.setPrimaryClip(clipData);
						Toast.makeText(DownLoadVideoDetailActivity.this,
								"复制链接",
								Toast.LENGTH_SHORT).show();
					}
				});
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves fullscreen video; only when none is shown does it close the activity.
		if (customView != null) {
			hideCustomView();
		} else {
			finish();
		}
	}
}
