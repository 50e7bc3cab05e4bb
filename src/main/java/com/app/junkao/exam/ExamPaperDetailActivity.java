package com.app.junkao.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.util.PrefsHelper;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * 试卷列表详情界面
 *
 */
public class ExamPaperDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;// 网络加载控件
    private PaperWebViewClient webViewClient;// WebView客户端
    private PaperChromeClient chromeClient;// Chrome客户端
    private ProgressBar progressBar;// 进度条
    private String paperId;// 试卷ID
    private String examClassId;// 考试分类ID
    private String paperName;// 试卷名
    private PrefsHelper prefs;// 用户偏好设置助手

    private Button backButton;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        // Created before the layout is returned because initViews reads the user id from it.
        prefs = new PrefsHelper(this, "AndroidForum");
        ((BaseApplication) getApplication()).addActivity(this);
        return R.layout.activity_exampaper_detail;
    }

    @Override
    protected void initViews() {
        paperId = getIntent().getStringExtra("paperId");
        examClassId = getIntent().getStringExtra("examClassId");
        paperName = getIntent().getStringExtra("paperName");

        // A missing or empty paper id closes the screen before any view is looked up or any page
        // is loaded.
        if(TextUtils.isEmpty(paperId)) {
            finish();
            return;
        }

        backButton = (Button) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.txt_title);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        titleView.setText(paperName);

        backButton.setOnClickListener(this);

        chromeClient = new PaperChromeClient();
        webViewClient = new PaperWebViewClient();

        WebSettings webSettings = webView.getSettings();

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        webSettings.setDefaultTextEncodingName("UTF-8");// 设置字符编码
        webSettings.setJavaScriptEnabled(true);// 设置允许执行JS
        webSettings.setLoadWithOverviewMode(true);// 设置以概览模式加载页面
        // Database storage is what onExceededDatabaseQuota later enlarges.
        webSettings.setDatabaseEnabled(true);// 设置支持本地存储数据库
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许JS弹窗
        webSettings.setDomStorageEnabled(true);// 设置开启 DOM Storage
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据

        // The URL is the prefix, the paper id, "/" and the stored "uer_id" value; e.g. paper id 12
        // and user id 7 give the prefix followed by 12/7.
        webView.loadUrl(getString(R.string.exampaper_detail_url) + paperId + "/" + prefs.getString("uer_id"));
    }

    /**
     * 重写返回事件，先处理webView
     */
    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the WebView, such as pages opened from the
        // paper, and closes the screen only when that history is empty.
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
        }

    }

    /**
     * Chrome 客户端
     */
    class PaperChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Page alerts are not shown; confirming releases the page's script.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The page's script blocks until jsResult is resolved, so OK, Cancel and cancelling the
         * dialog each resolve it; returning true marks the prompt as handled here.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {

            new AlertDialog.Builder(ExamPaperDetailActivity.this)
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

        @Override
        public void onExceededDatabaseQuota(String url_path,
                                            String databaseIdentifier, long currentQuota,
                                            long estimatedSize, long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            super.onExceededDatabaseQuota(url_path, databaseIdentifier, currentQuota, estimatedSize,
                    totalUsedQuota, quotaUpdater);
            // For example, an estimate of 5 MB requests a 10 MB quota; the current and total
            // quotas play no part in the new value.
            quotaUpdater.updateQuota(estimatedSize * 2);// 设置数据库限额为预估大小的2倍
        }
    }

    /**
     * WebView客户端
     */
    class PaperWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            if (url.startsWith("native://GoQuestionDetail/")) {
                String webUrl = url.substring(url.indexOf("url=")
                        + "url=".length(), url.length());
                Intent intent = new Intent(ExamPaperDetailActivity.this,
                        ExamDetailActivity.class);
                intent.putExtra("webUrl", webUrl);
                intent.putExtra("examClassId", examClassId);
                intent.putExtra("paperName", paperName);
                startActivity(intent);
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 错误提示
            view.setVisibility(View.GONE);
            // Shows the dialog only while the activity is not finishing. The dialog cannot be
            // dismissed except through its button, which closes the screen.
            if(!ExamPaperDetailActivity.this.isFinishing()) {
                new AlertDialog.Builder(ExamPaperDetailActivity.this)
                        .setCancelable(false)
                        .setTitle("错误")
                        .setMessage(R.string.error_unavailable_network)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ExamPaperDetailActivity.this.finish();
                            }
                        }).show();
            }
        }
    }

}
