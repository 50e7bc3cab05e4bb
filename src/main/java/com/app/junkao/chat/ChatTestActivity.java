package com.app.junkao.chat;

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
import android.view.ViewGroup;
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

public class ChatTestActivity extends BaseActivity implements View.OnClickListener {
    private ChatWebChromeClient chromeClient;
    private ChatWebViewClient webViewClient;
    private WebView webView;
    private Button backButton;
    private Button shareButton;
    private TextView titleView;
    private LinearLayout commentLayout;
    private LinearLayout refreshLayout;
    private TextView favoriteText;
    private CheckBox favoriteCheckBox;
    /**
     * Logged-in page URL built in onActivityResult after a login returns.
     */
    private String currentUrl;
    private String userId;
    private String newsId;
    /**
     * Reply context captured from a web OpenComment link and passed to the comment screen after
     * login; the comment button clears both fields so that screen opens without a reply target.
     */
    private String commentUrl;
    private String commentId;
    private View bottomBar;
    private PrefsHelper prefs;
    private DownloadHandler downloadHandler;
    private FrameLayout fullscreenContainer;
    /**
     * Non-null exactly while a fullscreen video view is shown; showCustomView, hideCustomView and
     * the back key all test it.
     */
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    protected static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Kept as a field because the dialog's own button listeners must close it, and they are
     * created before the dialog exists.
     */
    private AlertDialog loginDialog;
    /**
     * Local copy of the server's favorite state; it picks add or cancel on click and is flipped
     * only when the server confirms.
     */
    private boolean favorited;
    private NewsDetailPresenter newsPresenter;
    private NewsModelEntity newsEntity;
    private String newsContent;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        // initViews uses both the presenter and prefs, so they must exist before it runs.
        newsPresenter = new NewsDetailPresenter(this);
        prefs = new PrefsHelper(this, "AndroidForum");
        ((BaseApplication) getApplication()).addActivity(this);
        return R.layout.activity_chat_test;
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void initViews() {
        // Every page URL, presenter call and share link in this class uses this id.
        newsId = "1145";
        // An empty value means not logged in; checkLogin relies on this.
        userId = prefs.getString("uer_id");
        // View binding is deferred: the presenter calls bindNews only if the task produced a
        // model, so nothing is bound when the load fails.
        newsPresenter.loadChatInfo(newsId);
    }

    /**
     * Runs from the presenter callback: it stores the model, wires every click listener to
     * onClick, installs the web clients, and loads the page through the not-logged-in URL with an
     * empty source. It then requests the favorite state even when userId is empty.
     */
    public void bindNews(NewsModelEntity newsEntity) {
        this.newsEntity = newsEntity;
        newsContent = newsEntity.getNewsContent();
        backButton = (Button) findViewById(R.id.btn_back);
        shareButton = (Button) findViewById(R.id.btn_share);
        titleView = (TextView) findViewById(R.id.txt_title);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        bottomBar = findViewById(R.id.bottom_bar);
        // The favorite checkbox and comment button are looked up inside the bottom bar, the other
        // views in the whole layout.
        favoriteCheckBox = (CheckBox) bottomBar.findViewById(R.id.btn_favorite);
        commentLayout = (LinearLayout) bottomBar.findViewById(R.id.btn_comment);
        refreshLayout = (LinearLayout) findViewById(R.id.bottom_refresh);
        favoriteText = (TextView) findViewById(R.id.txt_favorite);

        favoriteCheckBox.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);

        titleView.setText(getString(R.string.group_chat_txt));

        chromeClient = new ChatWebChromeClient();
        webViewClient = new ChatWebViewClient();
        downloadHandler = new DownloadHandler();

        WebSettings settings = webView.getSettings();
        // 设置WebChromeClient
        webView.setWebChromeClient(chromeClient);
        // 设置WebViewClient
        webView.setWebViewClient(webViewClient);

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setDownloadListener(downloadHandler);
        // Anonymous view of the page; after a login, onActivityResult switches to the logged-in
        // service URL.
        webView.loadUrl(getString(R.string.newsdetail_notlogin_service) + newsId + "&source=");
        newsPresenter.loadNewsDetail(userId, newsId);

    }

    @Override
    public <T> void setData(List<T> list) {

    }

    /**
     * Boolean.valueOf is true only for "true", ignoring case; any other text, including null,
     * counts as not favorited.
     */
    public void setFavoriteState(String favoriteStr) {
        favorited = Boolean.valueOf(favoriteStr);
        favoriteCheckBox.setChecked(favorited);
    }

    /**
     * A "true" reply means the toggle succeeded, so the local state flips. For example, favorited
     * true plus reply "true" gives false and the removed message. Any other non-empty reply keeps
     * the state and shows favorite_msg; empty replies are handled in the presenter.
     */
    public void onFavoriteResult(String resultStr) {
        if (Boolean.valueOf(resultStr)) {
            if (favorited) {
                favorited = false;
                Toast.makeText(this, getString(R.string.delete_favoriteMsg), Toast.LENGTH_SHORT).show();
            } else {
                favorited = true;
                Toast.makeText(this, getString(R.string.add_favoriteMsg), Toast.LENGTH_SHORT).show();
            }
            favoriteCheckBox.setChecked(favorited);
        } else {
            Toast.makeText(this, getString(R.string.favorite_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cookies for every page are cleared on exit; the sync manager is created first because
        // the older cookie API needs it before CookieManager is used.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        // The page exists only once the chat info has loaded.
        if (webView != null) {
            // Blanking the page before stopping and destroying it halts its scripts and media
            // before the WebView is released.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                share(newsEntity);
                break;
            case R.id.btn_favorite:
                // Not logged in: checkLogin shows the login dialog, and the checkbox, which
                // toggled itself on click, is forced back to unchecked.
                if (!checkLogin(getString(R.string.not_login_msg), v.getId())) {
                    favorited = false;
                    favoriteCheckBox.setChecked(favorited);
                } else if (favorited) {
                    newsPresenter.cancelFavorite(userId, newsId);
                } else {
                    newsPresenter.addFavorite(userId, newsId);
                }
                break;
            case R.id.btn_comment:
                if (checkLogin(getString(R.string.not_login_add_comment), v.getId())) {
                    Intent goComment = new Intent(this, AddCommentActivity.class);
                    goComment.putExtra("newsid", newsId);
                    // Result code 1003 makes onActivityResult reload the page and refresh its
                    // comment list.
                    startActivityForResult(goComment, 1003);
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
     * Builds a ShareSDK one-key share panel for the current news. The title falls back to a fixed
     * text when newsContent is empty, the text is the trimmed content or "", and the image is the
     * service root plus "/" plus the news picture. Every link uses the not-logged-in URL with
     * source=android. An extra menu item copies that same link to the clipboard.
     */
    public void share(NewsModelEntity newsEntity) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // title标题
        if (TextUtils.isEmpty(newsContent)) {
            oks.setTitle("标题");
        } else {
            oks.setTitle(newsContent);
        }
        oks.setTitleUrl(getString(R.string.newsdetail_notlogin_service) + newsId + "&source=android");
        // text是分享文本
        oks.setText(TextUtils.isEmpty(newsContent) ? "" : newsContent.trim());
        oks.setImageUrl(getString(R.string.service) + "/" + newsEntity.getNewsPicture());
        oks.setUrl(getString(R.string.newsdetail_notlogin_service) + newsId + "&source=android");
        // comment是我对这条分享的评论
        oks.setComment(newsContent);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(getString(R.string.newsdetail_notlogin_service) + newsId + "&source=android");
        // 设置自定义的分享菜单项
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.mipmap.copy_link), "复制链接", new View.OnClickListener() {
            public void onClick(View v) {
                String url = getString(R.string.newsdetail_notlogin_service) + newsId + "&source=android";
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.getPrimaryClip();
                // The link is used as both the clip label and its text.
                cm.setPrimaryClip(ClipData.newPlainText(url, url));
                Toast.makeText(ChatTestActivity.this, "复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        // 显示快捷分享操作面板
        oks.show(this);
    }

    /**
     * Returns true at once when userId is non-empty. Otherwise it shows a login dialog and returns
     * false, and callers must not go on. The resId picks the login request code: the favorite
     * button uses 1001, and the comment button or any other id, such as 0 from a web link, uses
     * 1002. Only the comment button clears the reply fields; a web link has already set them.
     */
    private boolean checkLogin(String notLoginMsg, final int resId) {
        boolean haslogin = true;
        if (TextUtils.isEmpty(userId)) {
            haslogin = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so only the two buttons close the dialog.
            builder.setCancelable(false);
            View dialogView = View.inflate(this, R.layout.dialog_layout, null);
            TextView contentTxt = (TextView) dialogView.findViewById(R.id.tvContent);
            Button loginBtn = (Button) dialogView.findViewById(R.id.btnLogin);
            Button cancelBtn = (Button) dialogView.findViewById(R.id.btnCancel);
            contentTxt.setText(notLoginMsg);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loginDialog is assigned below before show, so it is set by the time any
                    // button can be clicked.
                    loginDialog.cancel();
                    if (resId == R.id.btn_favorite) {
                        Intent goLogin = new Intent(ChatTestActivity.this, LoginActivity.class);
                        goLogin.putExtra("result_type", 1001);
                        startActivityForResult(goLogin, 1001);
                    } else if (resId == R.id.btn_comment) {
                        commentUrl = "";
                        commentId = "";
                        Intent goLogin = new Intent(ChatTestActivity.this, LoginActivity.class);
                        goLogin.putExtra("result_type", 1002);
                        startActivityForResult(goLogin, 1002);
                    } else {
                        Intent goLogin = new Intent(ChatTestActivity.this, LoginActivity.class);
                        goLogin.putExtra("result_type", 1002);
                        startActivityForResult(goLogin, 1002);
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
            builder.setView(dialogView);
            loginDialog = builder.create();
            loginDialog.show();
        }
        return haslogin;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles page download requests only by warning with a toast when external storage is not
     * mounted.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            boolean sdCardReady = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (!sdCardReady) {
                Toast.makeText(ChatTestActivity.this, "没有sdcard卡", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class ChatWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("native://OpenComment/")) {
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String startStr = "=";
                String endStr = "&commentid";
                String newsIdStr = url.substring(url.indexOf(startStr) + 1, url.indexOf(endStr));
                String commentidStr = url.substring(url.indexOf("&commentid=") + "&commentid=".length(), url.indexOf("&username"));
                // Stored before checkLogin so that a login through request 1002 can reopen this
                // reply with the same values.
                commentUrl = url;
                commentId = commentidStr;
                // resId 0 falls into checkLogin's default branch, request code 1002, which keeps
                // the fields just set.
                if (checkLogin(getString(R.string.not_login_add_comment), 0)) {
                    Intent goComment = new Intent(ChatTestActivity.this, AddCommentActivity.class);
                    goComment.putExtra("newsid", newsIdStr);
                    goComment.putExtra("commentid", commentidStr);
                    goComment.putExtra("url", commentUrl);
                    startActivityForResult(goComment, 1003);
                }
            } else if (url.startsWith("native://OpenImageSingle/?imagesrc=")) {
                // Everything after "?imagesrc=" is the image URL, and the viewer starts at index
                // "0".
                String imgUrl = url.substring(url.indexOf("?imagesrc=") + "?imagesrc=".length(), url.length());
                Intent goImageViewIntent = new Intent(ChatTestActivity.this, ImageViewActivity.class);
                goImageViewIntent.putExtra("img_url", imgUrl);
                goImageViewIntent.putExtra(Constants.imgIndexKey, "0");
                startActivity(goImageViewIntent);
            } else if (url.startsWith("native://OpenImage/?imagesrclist=")) {
                // The list runs up to the last "&", so an "&" inside the list stays in it. For
                // example, ...?imagesrclist=L&imageindex=2 gives list "L" and index "2".
                String imgUrl = url.substring(url.indexOf("?imagesrclist=") + "?imagesrclist=".length(), url.lastIndexOf("&"));
                String imgIndex = url.substring(url.indexOf("&imageindex=") + "&imageindex=".length(), url.length());
                Intent goImageViewIntent = new Intent(ChatTestActivity.this, ImageViewActivity.class);
                goImageViewIntent.putExtra("img_url", imgUrl);
                goImageViewIntent.putExtra(Constants.imgIndexKey, imgIndex);
                startActivity(goImageViewIntent);
            } else if (url.startsWith("native://OpenUserTopic/?userid=")) {
                String clickUserId = url.substring(url.indexOf("?userid=") + "?userid=".length(), url.length());
                Intent goTopicIntent = new Intent(ChatTestActivity.this, TopicActivity.class);
                goTopicIntent.putExtra("uer_id", clickUserId);
                startActivity(goTopicIntent);
            } else if (url.startsWith("native://OpenLink/?linkurl=")) {
                // The target after "linkurl=" is handed to whatever app handles ACTION_VIEW, not
                // opened in this WebView.
                String linkUrl = url.substring(url.indexOf("linkurl=") + "linkurl=".length(), url.length());
                Intent goLink = new Intent(Intent.ACTION_VIEW);
                goLink.setData(Uri.parse(linkUrl));
                startActivity(goLink);
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // On a load error the page is hidden and a non-cancelable dialog closes the activity.
            // The dialog is skipped when the activity is already finishing, so no dialog is shown
            // on a closing window.
            webView.setVisibility(View.GONE);
            if (!isFinishing()) {
                new AlertDialog.Builder(ChatTestActivity.this).setCancelable(false).setTitle("错误")
                        .setMessage(R.string.error_unavailable_network).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();

            }

        }

    }

    class ChatWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Page alerts are not shown; confirming releases the page's script.
            result.confirm();
            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Placeholder shown while a video loads: an empty frame that fills its parent.
            FrameLayout frameLayout = new FrameLayout(ChatTestActivity.this);
            frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar stays visible at every progress value below 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Each JsResult is resolved exactly once: OK confirms, while Cancel or a back-dismiss
            // cancels, so the page script waiting on confirm() is always released. Returning true
            // means the app handles the dialog.
            new AlertDialog.Builder(ChatTestActivity.this)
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
     * Black backdrop that holds the fullscreen video over the decor view.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch that reaches it, so touches do not pass through to the page
            // underneath.
            return true;
        }

    }

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode is ignored, and non-null data is the only sign that a login returned. For
        // 1001 and 1002 the logged-in page is reloaded either way, formatted with newsId, the
        // stored user id and the group id.
        if (requestCode == 1001) {
            currentUrl = String.format(getString(R.string.newsdetail_service), newsId, prefs.getString("uer_id"), prefs.getString(Constants.userGroupIdKey));
            webView.loadUrl(currentUrl);
            if (data != null) {
                // After a login the favorite state is refreshed for the new user.
                userId = prefs.getString("uer_id");
                newsPresenter.loadNewsDetail(userId, newsId);
            }
        } else if (requestCode == 1002) {
            currentUrl = String.format(getString(R.string.newsdetail_service), newsId, prefs.getString("uer_id"), prefs.getString(Constants.userGroupIdKey));
            webView.loadUrl(currentUrl);
            if (data != null) {
                userId = prefs.getString("uer_id");
                // Continues the comment action that required a login. commentId and commentUrl are
                // empty when it started from the comment button, and hold the reply target when it
                // started from a web link.
                Intent goComment = new Intent(ChatTestActivity.this, AddCommentActivity.class);
                goComment.putExtra("newsid", newsId);
                goComment.putExtra("commentid", commentId);
                goComment.putExtra("url", commentUrl);
                startActivityForResult(goComment, 1003);
                newsPresenter.loadNewsDetail(userId, newsId);
            }
        } else if (requestCode == 1003) {
            webView.reload();
            // Calls the page's refreshCommentList function through a javascript: URL after the
            // reload.
            webView.loadUrl("javascript:refreshCommentList()");
        }
    }

    /**
     * Allows one fullscreen view at a time; a second request is ended immediately through its own
     * callback. The video is wrapped in a FullscreenHolder added to the decor view, and the
     * callback is kept for hideCustomView.
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        //decor变量用来取得装饰视图
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(ChatTestActivity.this);
        fullscreenContainer.addView(view, matchParentParams);
        decor.addView(fullscreenContainer, matchParentParams);
        customView = view;
        // Passing false sets FLAG_FULLSCREEN; see setFullscreen.
        setFullscreen(false);
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView: it clears the fullscreen flag, removes the holder and nulls
     * customView so the back key returns to page navigation. It then tells the WebView through the
     * stored callback and makes the page visible again.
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

    private void setFullscreen(boolean enabled) {
        //WindowManager.LayoutParams.FLAG_FULLSCREEN就是全屏显示模式
        int flag = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //WebChromeClient类中可以通过onShowCustomView(View view, CustomViewCallback callback)来获得View对象，通过onHideCustomView()来隐藏View。
            //KEYCODE_BACK 当Webview处于全屏模式时，按back按钮则退出全屏模式
            case KeyEvent.KEYCODE_BACK:
                // Back has three levels: leave fullscreen video, then go back in page history,
                // then close. The key is always consumed.
                if (customView != null) {
                    hideCustomView();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
