package com.app.junkao.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.util.PrefsHelper;

import java.util.List;

@SuppressWarnings("deprecation")
public class ExamDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView txtTitle;
	private WebView webView;
	private ProgressBar progressBar;
	private String webUrl;
	private String examClassId;
	private ExamWebChromeClient chromeClient;
	private ExamWebViewClient webClient;
	private PrefsHelper prefs;

	@Override
	protected int getLayoutId() {
		prefs = new PrefsHelper(this, "AndroidForum");
		((BaseApplication) getApplication()).addActivity(this);
		return R.layout.activity_detail;
	}

	@Override
	protected void initViews() {
		webUrl = getIntent().getStringExtra("webUrl");
		examClassId = getIntent().getStringExtra("examClassId");
		String paperName = getIntent().getStringExtra("paperName");
		// The return after finish matters: without it the views below would be set up and a load
		// started for a screen with nothing to show.
		if (TextUtils.isEmpty(webUrl)) {
			ExamDetailActivity.this.finish();
			return;
		}

		btnBack = (Button) findViewById(R.id.btn_back);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		txtTitle.setText(paperName);
		btnBack.setOnClickListener(this);
		chromeClient = new ExamWebChromeClient();
		webClient = new ExamWebViewClient();
		WebSettings webSettings = webView.getSettings();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(webClient);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// JavaScript must stay on, because the back button works only by calling the page's
		// confirmback function.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		// The address is the service string resource, a slash, then the relative webUrl; for a
		// service S and webUrl P the view loads S/P.
		webView.loadUrl(getString(R.string.service) + "/" + webUrl);
	}

	/**
	 * Left empty because this screen takes its content from the WebView, not from a list.
	 */
	@Override
	public <T> void setData(List<T> data) {
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the system back key never closes the screen itself; leaving
		// happens through a native link or the error dialog.
		goBack();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		// Runs confirmback in the current page; the screen stays open until a native link or the
		// error dialog finishes it.
		webView.loadUrl("javascript:confirmback()");
	}

	/**
	 * Shapes how page script dialogs and load progress show up in the native screen.
	 */
	class ExamWebChromeClient extends WebChromeClient {

		// 拦截JS的alert弹框，不显示
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirming releases the page's script.
			result.confirm();
			// Returning true tells the WebView the alert was handled, so no default dialog
			// appears.
			return true;
		}

		@Override
		public void onProgressChanged(WebView webView, int newProgress) {
			// Only 100 means fully loaded; any lower value, including a new load after one
			// finished, shows the bar again.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// Returning true makes the page wait for this dialog; OK confirms while Cancel or
			// dismissing cancels, so the JsResult is answered on every way out.
			new AlertDialog.Builder(ExamDetailActivity.this).setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Back or an outside touch cancels the dialog; without this the
							// JsResult would never be answered and the page's script would stay
							// blocked.
							result.cancel();
						}
					}).create().show();
			return true;
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
			// Grants twice the estimated size: an estimate of 5 MB yields a 10 MB quota. The
			// deprecation warning suppressed on the class covers this callback and the older error
			// callback below.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);

		}
	}

	class ExamWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isOverride = true;
			if (url.startsWith("native://GoPaperList/")) {
				// The paper list opens for the same class ID this screen received, and this screen
				// stays underneath it.
				Intent intent = new Intent(ExamDetailActivity.this, ExamPaperListActivity.class);
				intent.putExtra("examClassId", examClassId);
				startActivity(intent);
			} else if (url.startsWith("native://GoPaperDetail")) {
				finish();
			} else {
				// Any other URL gets the default answer from WebViewClient.
				isOverride = super.shouldOverrideUrlLoading(view, url);
			}
			return isOverride;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Hides the web content before the dialog appears.
			view.setVisibility(View.GONE);
			// Skips the dialog when the activity is already closing, since there would be no live
			// window to show it in.
			if (!isFinishing()) {
				// Not cancelable, so the only way out is the button, which closes the screen.
				new AlertDialog.Builder(ExamDetailActivity.this).setCancelable(false).setTitle("错误").setMessage(R.string.error_unavailable_network)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ExamDetailActivity.this.finish();
							}
						}).show();
			}
		}
	}
}
