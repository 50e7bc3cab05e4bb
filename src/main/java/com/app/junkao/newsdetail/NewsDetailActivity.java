package com.app.junkao.newsdetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.addcomment.AddCommentActivity;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.NewsModelEntity;
import com.app.junkao.image.ImageViewActivity;
import com.app.junkao.topic.TopicActivity;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.PrefsHelper;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class NewsDetailActivity extends BaseActivity implements
		OnClickListener {

	private WebView webView;
	private TextView titleView;
	private String newsId;
	private String userId;
	private String newsUrl;
	private NewsModelEntity newsEntity;
	private FrameLayout fullscreenContainer;
	private NewsDetailTasks newsDetailTasks;
	private Button shareButton, backButton;
	private ProgressBar progressBar;
	private TextView favoriteTextView;
	private View bottomBar;
	private LinearLayout refreshButton;
	private CheckBox favoriteCheckBox;
	private LinearLayout commentButton;
	/**
	 * Last favorite state reported by the server; the CheckBox is reset to this value whenever a
	 * request fails or login is refused.
	 */
	private boolean favorited;
	private AlertDialog loginDialog;
	private DownloadStartListener downloadListener;
	private NewsWebViewClient webViewClient;
	private NewsWebChromeClient chromeClient;

	private PrefsHelper prefs;

	private View customView;

	/**
	 * Shared by the fullscreen holder and the decor view so that the video fills the whole window.
	 */
	protected static final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	private IX5WebChromeClient.CustomViewCallback customViewCallback;

	/**
	 * commentId and commentUrl hold the reply target taken from a page link, so that the comment
	 * editor can be reopened with it after a login round trip (request 1002).
	 */
	private String commentId;
	private String commentUrl;
	private String newsTitle;

	@Override
	protected int getLayoutId() {
		// prefs and newsDetailTasks are created here because initViews reads both of them.
		newsDetailTasks = new NewsDetailTasks(this);
		prefs = new PrefsHelper(this, "AndroidForum");
		((BaseApplication) this.getApplication()).addActivity(this);
		return R.layout.activity_newsdetail;
	}

	@SuppressLint("StringFormatMatches")
	@Override
	protected void initViews() {
		newsId = getIntent().getStringExtra("newsid");
		newsTitle = getIntent().getStringExtra(Constants.shareContentKey);
		newsEntity = (NewsModelEntity) getIntent().getSerializableExtra(
				Constants.newsModelKey);
		// An empty value means the user is not logged in; ensureLoggedIn and the URL choice below
		// both depend on it.
		userId = prefs.getString("uer_id");

		backButton = (Button) findViewById(R.id.btn_back);
		shareButton = (Button) findViewById(R.id.btn_share);
		titleView = (TextView) findViewById(R.id.txt_title);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		bottomBar = findViewById(R.id.bottom_bar);
		favoriteCheckBox = (CheckBox) bottomBar.findViewById(R.id.btn_favorite);
		commentButton = (LinearLayout) bottomBar.findViewById(R.id.btn_comment);
		refreshButton = (LinearLayout) findViewById(R.id.bottom_refresh);
		favoriteTextView = (TextView) findViewById(R.id.txt_favorite);

		favoriteCheckBox.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		titleView.setText(getString(R.string.news_detail));

		chromeClient = new NewsWebChromeClient();
		webViewClient = new NewsWebViewClient();
		downloadListener = new DownloadStartListener();

		WebSettings webSettings = webView.getSettings();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(webViewClient);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setDownloadListener(downloadListener);

		// Logged-in users get a URL with three format arguments (news id, user id, group id) and a
		// favorite check; anonymous users get the base URL with the news id appended.
		if (!TextUtils.isEmpty(userId)) {
			newsDetailTasks.checkFavorite(userId, newsId);
			newsUrl=String.format(getString(R.string.newsdetail_service), newsId, userId, prefs.getString(Constants.userGroupIdKey));
			webView.loadUrl(newsUrl);

		} else {
			newsUrl = getString(R.string.newsdetail_notlogin_service);
			webView.loadUrl(newsUrl + newsId);
		}
	}

	@Override
	public <T> void setData(List<T> list) {

	}

	/**
	 * Boolean.valueOf gives true only for "true", ignoring case, so any other server text is
	 * treated as not favorited.
	 */
	public void setFavorite(String result) {
		favorited = Boolean.valueOf(result);
		favoriteCheckBox.setChecked(favorited);
	}

	/**
	 * The CheckBox has already toggled itself when this runs. A "true" result means the add or
	 * cancel succeeded, so the stored state flips. Any other result sets the box back to the old
	 * state and shows the failure message.
	 */
	public void onFavoriteResult(String result) {
		if (Boolean.valueOf(result)) {
			if (favorited) {
				favorited = false;
				Toast.makeText(this, getString(R.string.delete_favoriteMsg),
						Toast.LENGTH_SHORT).show();
			} else {
				favorited = true;
				Toast.makeText(this, getString(R.string.add_favoriteMsg),
						Toast.LENGTH_SHORT).show();
			}
			favoriteCheckBox.setChecked(favorited);
		} else {
			favoriteCheckBox.setChecked(favorited);
			Toast.makeText(this, getString(R.string.favorite_msg),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// The cookie sync manager is created before the cookie manager is fetched, and all WebView
		// cookies are then cleared when the screen closes.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		// The page is blanked and loading stopped before destroy so that no page work continues
		// after the activity is gone.
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			// Sharing first fetches the full news model; shareNews runs only if that fetch returns
			// a model.
			newsDetailTasks.fetchNewsModel(newsId);
			break;
		case R.id.btn_favorite:
			if (ensureLoggedIn(getString(R.string.not_login_msg),
					R.id.btn_favorite)) {
				// The request sent depends on the state before the click, not on the CheckBox
				// state that the click just toggled.
				if (favorited) {
					newsDetailTasks.cancelFavorite(userId, newsId);
				} else {
					newsDetailTasks.addFavorite(userId, newsId);
				}
			} else {
				// Not logged in: undo the CheckBox's own toggle while the login dialog is shown.
				favorited = false;
				favoriteCheckBox.setChecked(favorited);
			}
			break;
		case R.id.btn_comment:
			if (ensureLoggedIn(getString(R.string.not_login_add_comment),
					R.id.btn_comment)) {
				Intent commentIntent = new Intent(NewsDetailActivity.this,
						AddCommentActivity.class);
				commentIntent.putExtra("newsid", newsId);
				startActivityForResult(commentIntent, 1003);
			}
			break;
		case R.id.bottom_refresh:
			webView.reload();
			break;
		default:
			break;
		}
	}

	/**
	 * Every shared link is the anonymous article URL plus the news id and "&source=android". If no
	 * title came with the launching intent, a fixed placeholder title is used.
	 */
	public void shareNews(NewsModelEntity newsModel) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		if (TextUtils.isEmpty(newsTitle)) {
			oks.setTitle("标题");
		} else {
			oks.setTitle(newsTitle);
		}
		// titleUrl是标题的网络链接
		oks.setTitleUrl(getString(R.string.newsdetail_notlogin_service)
				+ newsId + "&source=android");
		// text是分享文本
		oks.setText(newsModel.getNewsContent().trim());
		oks.setImageUrl(getString(R.string.service) + "/"
				+ newsModel.getNewsPicture());

		oks.setUrl(getString(R.string.newsdetail_notlogin_service) + newsId
				+ "&source=android");
		// comment是我对这条分享的评论
		oks.setComment(newsTitle);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(getString(R.string.newsdetail_notlogin_service) + newsId
				+ "&source=android");
		// 自定义分享按钮，
		oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(),
				R.mipmap.copy_link), "复制链接", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The copy-link button on the share sheet puts the same anonymous link on the
				// clipboard, using it as both the label and the text.
				String link = getString(R.string.newsdetail_notlogin_service)
						+ newsId + "&source=android";
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.getPrimaryClip();
				cmb.setPrimaryClip(ClipData.newPlainText(link, link));
				Toast.makeText(NewsDetailActivity.this, "复制链接",
						Toast.LENGTH_SHORT).show();
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Returns true only when a user id is present. Otherwise it shows a login dialog and returns
	 * false, so the caller does nothing more yet. The id passed in sets which request code the
	 * login result arrives under.
	 */
	private boolean ensureLoggedIn(String msg, final int id) {
		if (TextUtils.isEmpty(userId)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NewsDetailActivity.this);
			builder.setCancelable(false);
			View view = View.inflate(NewsDetailActivity.this,
					R.layout.dialog_layout, null);
			TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
			Button btnLogin = (Button) view.findViewById(R.id.btnLogin);
			Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
			tvContent.setText(msg);
			btnLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loginDialog.cancel();
					if (id == R.id.btn_favorite) {
						Intent loginIntent = new Intent(
								NewsDetailActivity.this, LoginActivity.class);
						loginIntent.putExtra("result_type", 1001);
						startActivityForResult(loginIntent, 1001);
					} else if (id == R.id.btn_comment) {
						// A login started from the bottom comment button clears any reply target
						// left over from an earlier page link.
						commentId = "";
						commentUrl = "";
						Intent loginIntent = new Intent(
								NewsDetailActivity.this, LoginActivity.class);
						loginIntent.putExtra("result_type", 1002);
						startActivityForResult(loginIntent, 1002);
					} else {
						// Any other id (page comment links pass 0) also uses 1002 but keeps
						// commentId and commentUrl, so the editor reopens with that reply target.
						Intent loginIntent = new Intent(
								NewsDetailActivity.this, LoginActivity.class);
						loginIntent.putExtra("result_type", 1002);
						startActivityForResult(loginIntent, 1002);
					}
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
				}
			});
			builder.setView(view);
			loginDialog = builder.create();
			loginDialog.show();
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("StringFormatInvalid")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both login codes reload the page with the logged-in URL whatever the result. Only a
		// non-null data intent, meaning login returned data, refreshes userId and continues the
		// pending action.
		if (requestCode == 1001) {
			newsUrl=String.format(getString(R.string.newsdetail_service), newsId, prefs.getString("uer_id"), prefs.getString(Constants.userGroupIdKey));
			webView.loadUrl(newsUrl);
			if (data != null) {
				userId = prefs.getString("uer_id");
				newsDetailTasks.checkFavorite(userId, newsId);
			}
		} else if (requestCode == 1002) {
			newsUrl=String.format(getString(R.string.newsdetail_service), newsId, prefs.getString("uer_id"), prefs.getString(Constants.userGroupIdKey));
			webView.loadUrl(newsUrl);
			if (data != null) {
				userId = prefs.getString("uer_id");
				Intent commentIntent = new Intent(NewsDetailActivity.this,
						AddCommentActivity.class);
				commentIntent.putExtra("newsid", newsId);
				commentIntent.putExtra("commentid", commentId);
				commentIntent.putExtra("url", commentUrl);
				startActivityForResult(commentIntent, 1003);
				newsDetailTasks.checkFavorite(userId, newsId);
			}
		} else if (requestCode == 1003) {
			// After the comment editor closes, the page is reloaded and its refreshCommentList
			// script is called.
			webView.reload();
			webView.loadUrl("javascript:refreshCommentList()");
		}
	}

	private class DownloadStartListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(NewsDetailActivity.this, "没有sdcard卡",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class NewsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("native://OpenComment/")) {
				try {
					// Decoding comes first so that the markers searched for below match even when
					// the page percent-encoded them.
					url = URLDecoder.decode(url, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String newsId = url.substring(url.indexOf("=") + 1,
						url.indexOf("&commentid"));
				String commentId = url.substring(url.indexOf("&commentid=")
						+ "&commentid=".length(), url.indexOf("&username"));
				// The reply target is stored before the login check, so it is still available if
				// login is needed.
				commentUrl = url;
				NewsDetailActivity.this.commentId = commentId;
				if (ensureLoggedIn(
						getString(R.string.not_login_add_comment), 0)) {
					Intent commentIntent = new Intent(NewsDetailActivity.this,
							AddCommentActivity.class);
					commentIntent.putExtra("newsid", newsId);
					commentIntent.putExtra("commentid", commentId);
					commentIntent.putExtra("url", commentUrl);
					startActivityForResult(commentIntent, 1003);
				}
			} else if (url
					.startsWith("native://OpenImageSingle/?imagesrc=")) {
				// Everything after "?imagesrc=" is the single image URL, and the viewer opens at
				// index "0".
				String imgurl = url
						.substring(url.indexOf("?imagesrc=")
								+ "?imagesrc=".length(),
								url.length());
				Intent imgIntent = new Intent(NewsDetailActivity.this,
						ImageViewActivity.class);
				imgIntent.putExtra("img_url", imgurl);
				imgIntent.putExtra(Constants.imgIndexKey, "0");
				startActivity(imgIntent);
			} else if (url.startsWith("native://OpenImage/?imagesrclist=")) {
				// The image list is the text between "?imagesrclist=" and the last "&", and the
				// index follows "&imageindex=". For example, "?imagesrclist=L&imageindex=2" gives
				// list "L" and index "2".
				String imgurls = url
						.substring(url.indexOf("?imagesrclist=")
								+ "?imagesrclist=".length(),
								url.lastIndexOf("&"));
				String imgindex = url.substring(url.indexOf("&imageindex=")
						+ "&imageindex=".length(), url.length());
				Intent imgIntent = new Intent(NewsDetailActivity.this,
						ImageViewActivity.class);
				imgIntent.putExtra("img_url", imgurls);
				imgIntent.putExtra(Constants.imgIndexKey, imgindex);
				startActivity(imgIntent);
			} else if (url.startsWith("native://OpenUserTopic/?userid=")) {
				String useridurl = url.substring(url.indexOf("?userid=")
						+ "?userid=".length(), url.length());
				Intent topicIntent = new Intent(NewsDetailActivity.this,
						TopicActivity.class);
				topicIntent.putExtra("uer_id", useridurl);
				startActivity(topicIntent);
			} else if (url.startsWith("native://OpenLink/?linkurl=")) {
				// The target after "linkurl=" is opened in an outside browsable app; component and
				// selector are cleared so the system picks the handler.
				String linkurl = url.substring(url.indexOf("linkurl=")
						+ "linkurl=".length(), url.length());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(linkurl));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				startActivity(intent);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On a load error the page is hidden and a dialog that cannot be cancelled finishes
			// the activity. The isFinishing check avoids showing a dialog on a closing activity.
			view.setVisibility(View.GONE);
			if (!isFinishing()) {
				new AlertDialog.Builder(NewsDetailActivity.this)
						.setCancelable(false)
						.setTitle("错误")
						.setMessage(R.string.error_unavailable_network)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
			}
		}
	}

	class NewsWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Page alerts are not shown; confirming releases the page's script.
			result.confirm();
			return true;
		}

		/**
		 * 全屏播放配置
		 */
		@Override
		public View getVideoLoadingProgressView() {
			// An empty full-size frame is shown while a video loads.
			FrameLayout frameLayout = new FrameLayout(NewsDetailActivity.this);
			frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return frameLayout;
		}

		@Override
		public void onShowCustomView(View view,
				IX5WebChromeClient.CustomViewCallback callback) {
			showCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar stays visible until progress reaches exactly 100.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// Every path resolves the page's JsResult: OK confirms, and Cancel or dismissing the
			// dialog cancels, so the page script is never left waiting.
			new AlertDialog.Builder(NewsDetailActivity.this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							result.cancel();
						}
					}).create().show();
			return true;
		}
	}

	/**
	 * A non-null customView means fullscreen video is showing. A second request is ended at once
	 * through its own callback instead of stacking another view.
	 */
	private void showCustomView(View view,
			IX5WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		getWindow().getDecorView();
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		// The video is wrapped in a black holder that consumes touches and placed over the whole
		// decor view, and the window is set fullscreen.
		fullscreenContainer = new FullscreenHolder(this);
		fullscreenContainer.addView(view, fullscreenLayoutParams);
		decor.addView(fullscreenContainer, fullscreenLayoutParams);
		customView = view;
		setFullscreen(false);
		customViewCallback = callback;
	}

	/**
	 * Reverses showCustomView: fullscreen is left, the holder is removed, the state is cleared,
	 * the player is told it was hidden, and the WebView is made visible again.
	 */
	private void hideCustomView() {
		if (customView == null) {
			return;
		}
		setFullscreen(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(fullscreenContainer);
		fullscreenContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
	}

	// true clears the fullscreen window flag, false sets it
	private void setFullscreen(boolean enabled) {
		Window win = getWindow();
		int flag = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		win.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled in priority order: leave fullscreen video, then go back in page history,
		// then close the screen. It is consumed in every case.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (customView != null) {
				hideCustomView();
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Black full-window container for fullscreen video. Returning true from onTouchEvent stops
	 * touches from reaching the views beneath it.
	 */
	static class FullscreenHolder extends FrameLayout {
		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources()
					.getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

}
