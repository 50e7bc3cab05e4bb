/*
 * Shows one saved or wrongly answered question as a web page and lets the user remove it from that
 * list. initViews reads the question id, title and type from the launching intent, then picks the
 * detail URL and the button label by type. It loads the page with the user id read from
 * preferences. The remove button calls a script function inside the loaded page rather than making
 * a request from Java. One inner client drives the progress bar and turns script confirm prompts
 * into native dialogs; the other replaces the page with an error dialog when loading fails.
 */
package com.app.junkao.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.util.PrefsHelper;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * 收藏界面HTML5详情
 *
 */
public class ExamFavoriteDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;// 网络加载控件
    private ProgressBar progressBar;// 进度条
    private Button backButton;
    private Button examButton;
    private TextView titleView;
    private FavoriteChromeClient chromeClient;// Chrome客户端
    private FavoriteWebViewClient webViewClient;// WebView客户端
    /**
     * Read once from the intent in initViews and checked again on every button click to choose
     * which page function to call.
     */
    private int type;// 类型：0为收藏，1为错题
    private PrefsHelper prefs;// 用户偏好设置助手

    /**
     * Creates prefs and registers the activity with the application before returning the layout;
     * initViews reads prefs, so this must have run first.
     */
    @Override
    protected int getLayoutId() {
        prefs = new PrefsHelper(this, "AndroidForum");
        ((BaseApplication) getApplication()).addActivity(this);
        return R.layout.activity_examfavo_detail;
    }

    @Override
    protected void initViews() {
        String questionId = getIntent().getStringExtra("questionid");
        String title = getIntent().getStringExtra("title");
        // Defaults to -1 when the extra is missing; any value other than 0 or 1 leaves url empty
        // below and the button keeps its layout text.
        type = getIntent().getIntExtra("type", -1);

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (Button) findViewById(R.id.btn_back);
        examButton = (Button) findViewById(R.id.btn_exam);
        titleView = (TextView) findViewById(R.id.tvTitle);

        chromeClient = new FavoriteChromeClient();
        webViewClient = new FavoriteWebViewClient();

        WebSettings webSettings = webView.getSettings();

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        webSettings.setDefaultTextEncodingName("UTF-8");
        // Needed both for the page's own scripts and for the javascript: calls made from onClick.
        webSettings.setJavaScriptEnabled(true);// 设置允许执行JS
        webSettings.setLoadWithOverviewMode(true);// 设置以概览模式加载页面
        webSettings.setDomStorageEnabled(true);// 设置开启 DOM Storage
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许JS弹窗

        String url = "";
        titleView.setText(title);
        if (type == 0) {
            examButton.setText("取消收藏");
            // Concatenates the configured prefix, the question id and a userid parameter taken
            // from the "uer_id" preference; type 1 differs only in the prefix.
            url = getString(R.string.exampaper_favorite_detail_url) + questionId + "&userid=" + prefs.getString("uer_id");
        } else if (type == 1) {
            examButton.setText("取消错题");
            url = getString(R.string.exampaper_error_detail_url) + questionId + "&userid=" + prefs.getString("uer_id");
        }
        webView.loadUrl(url);

        backButton.setOnClickListener(this);
        examButton.setOnClickListener(this);

        // 设置宽度使与exambutton一样宽，使标题居中显示
        examButton.measure(0, 0);
        // measure(0, 0) passes unspecified size specs, so this is the button's natural width
        // before any layout pass; giving the back button the same width leaves equal space on both
        // sides of the title.
        int examButtonWidth = examButton.getMeasuredWidth();
        RelativeLayout.LayoutParams backButtonLayout = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backButtonLayout.width = examButtonWidth;
        backButton.setLayoutParams(backButtonLayout);
    }

    /**
     * 覆写返回事件，按返回时先处理webView
     */
    @Override
    public void onBackPressed() {
        // canGoBack is true only after navigation inside the WebView, so back first walks that
        // history and closes the screen only once it is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }

    @Override
    public <T> void setData(List<T> data) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_exam:
                if (type == 0) {
                    // Runs cancelFavorite() inside the currently loaded document; nothing is
                    // reloaded or closed on the Java side, so the visible result depends on that
                    // page.
                    webView.loadUrl("javascript:cancelFavorite()");
                } else if (type == 1) {
                    webView.loadUrl("javascript:cancelError()");
                }
                break;
        }
    }

    /**
     * Chrome 客户端
     */
    class FavoriteChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Page alerts are not shown; confirming releases the page's script.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar; any lower value, including the start of a later
            // navigation, shows it again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returning true means the app handles the prompt, and the page's script waits until
         * jsResult is resolved. Each exit from the dialog therefore resolves it once: OK confirms,
         * while Cancel and cancelling with back both report cancel.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {

            new AlertDialog.Builder(ExamFavoriteDetailActivity.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    jsResult.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    jsResult.cancel();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            jsResult.cancel();
                        }
                    }).create().show();
            return true;
        }
    }

    /**
     * WebView 客户端
     */
    class FavoriteWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Hides the WebView so no browser error page shows, then offers a non-cancelable dialog
         * whose only button closes the screen; the isFinishing check keeps a dialog from being
         * shown for an activity that is already closing.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 错误提示
            view.setVisibility(View.GONE);
            if(!ExamFavoriteDetailActivity.this.isFinishing()) {
                new AlertDialog.Builder(ExamFavoriteDetailActivity.this)
                        .setCancelable(false)
                        .setTitle("错误")
                        .setMessage(R.string.error_unavailable_network)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ExamFavoriteDetailActivity.this.finish();
                            }
                        }).show();
            }
        }
    }

}
