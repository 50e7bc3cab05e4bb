/*
 * Shows a web page, whose address comes from the termof_user string resource, in a WebView with
 * JavaScript on. The title bar has its confirm button hidden and a back button that closes the
 * activity. AlertChromeClient drives the progress bar and turns the page's alert and confirm calls
 * into native dialogs. ErrorWebViewClient hides the page when loading fails and shows an error
 * dialog that finishes the activity. When the activity is destroyed, all WebView cookies are
 * removed.
 */
package com.app.junkao.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;

import java.util.List;

/**
 * @desc：服务条款页面
 */

public class ServiceActivity extends BaseActivity implements View.OnClickListener{
    private WebView webView;
    private ProgressBar progressBar;
    private Button backButton,confirmButton;
    private TextView titleView;
    private AlertChromeClient chromeClient;
    private ErrorWebViewClient webClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected void initViews() {
        webView=(WebView) findViewById(R.id.webView);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        backButton=(Button)findViewById(R.id.btn_back);
        confirmButton=(Button)findViewById(R.id.btn_confirm);
        titleView=(TextView)findViewById(R.id.txt_title);
        confirmButton.setVisibility(View.GONE);

        titleView.setText(R.string.smartisan_text);
        backButton.setOnClickListener(this);
        chromeClient = new AlertChromeClient();
        webClient=new ErrorWebViewClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        // Scripts must be enabled for the page to run at all, and so for its alert and confirm
        // calls to reach AlertChromeClient.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(getResources().getString(R.string.termof_user));
    }

    @Override
    public <T> void setData(List<T> data) {

    }

    /**
     * @desc：加载失败时隐藏WebView并提示网络错误
     */

    class ErrorWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The default returns false, so links keep loading inside this WebView instead of
            // being handed to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hiding the view keeps the WebView's own error page out of sight while the dialog is
            // up.
            view.setVisibility(View.GONE);
            // A dialog cannot be shown for an activity that is finishing, because its window token
            // is no longer valid, so the dialog is skipped in that case.
            if (!ServiceActivity.this.isFinishing()) {
                // The dialog is not cancelable, so the only way out is the button, and that button
                // finishes the activity.
                new AlertDialog.Builder(ServiceActivity.this).setCancelable(false)
                        .setTitle("错误").setMessage(R.string.error_unavailable_network)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ServiceActivity.this.finish();
                            }
                        }).show();
            }
        }
    }

    class AlertChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(ServiceActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", null)
                    .show();
            // The alert is released at once, before the user taps, so the page script carries on
            // without waiting. Returning true stops the WebView from showing its own alert.
            result.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any value below 100, including the start of a new navigation, shows the bar again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(ServiceActivity.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // confirm() gives the page's confirm call a true result;
                                    // cancel() below gives it false.
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .create().show();
            // Returning true tells the WebView that the result will arrive through JsResult from
            // the buttons above.
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        //清除webview的cookie
        CookieSyncManager.createInstance(getApplicationContext());
        // CookieManager is shared across the app, so this removes cookies for every WebView, not
        // just this page. The sync manager is created first, because older Android versions need
        // it before CookieManager is used.
        CookieManager.getInstance().removeAllCookie();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }


}
