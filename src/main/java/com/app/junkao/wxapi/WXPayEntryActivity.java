package com.app.junkao.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.chat.ChatActivity;
import com.app.junkao.download.DownLoadListActivity;
import com.app.junkao.util.AppInstallUtils;
import com.app.junkao.util.DialogUtils;
import com.baidu.mobstat.StatService;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Created in getLayoutId and used again by onNewIntent, so it has to exist before a new intent
     * arrives.
     */
    private IWXAPI wxApi;
    private WebView webView;
    private ProgressBar progressBar;
    private PayWebViewClient webClient;
    private PayWebChromeClient chromeClient;

    private WxPayHelper payHelper;

    @Override
    protected int getLayoutId() {
        // Passing the launching intent to the WeChat API lets a payment answer carried in it reach
        // onResp. The event call records a store visit with the statistics service.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        payHelper = new WxPayHelper(this);
        StatService.onEvent(this, "A1", "军考商城", 1);

        return R.layout.activity_jk_store;
    }

    @Override
    protected void initViews() {
        String uerId = getIntent().getStringExtra("uer_id");

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        chromeClient = new PayWebChromeClient();
        webClient = new PayWebViewClient();

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);

        // JavaScript has to stay enabled, because the page's alerts and confirms and the
        // gotoOrderList call from onResp all depend on it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(getResources().getString(R.string.store_url) + uerId);
    }

    class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = true;
            if ("native://BackToHome/".equals(url)) {
                finish();
            } else if (url.startsWith("native://openchat")) {
                Intent intent = new Intent(WXPayEntryActivity.this, ChatActivity.class);
                startActivity(intent);
            } else if (url.startsWith("native://openfile")) {
                Intent intent = new Intent(WXPayEntryActivity.this, DownLoadListActivity.class);
                intent.putExtra("download_type", "video");
                startActivity(intent);
            } else if (url.startsWith("native://openpdf")) {
                Intent intent = new Intent(WXPayEntryActivity.this, DownLoadListActivity.class);
                intent.putExtra("download_type", "pdf");
                startActivity(intent);
            } else if (url.startsWith("native://opennews/")) {
                String newsid = url.substring(url.indexOf("opennews/") + "opennews/".length(), url.length());
                payHelper.openNewsDetail(newsid);
            } else if (url.startsWith("native://openQQ")) {
                if (AppInstallUtils.isQQInstalled(WXPayEntryActivity.this)) {
                    // The QQ chat URI takes its uin from a string resource and is launched only
                    // when isIntentAvailable accepts it.
                    url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.follow_weibo_content);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (AppInstallUtils.isIntentAvailable(WXPayEntryActivity.this, i)) {
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(WXPayEntryActivity.this, getString(R.string.not_install_qq_msg), Toast.LENGTH_SHORT).show();
                }
            }
            // 微信支付
            else if (url.startsWith("native://WeChatPay/")) {
                String orderNumber = url.substring(url.indexOf("ordernumber=") + "ordernumber=".length(), url.lastIndexOf("&"));
                String moneyInfoStr = url.substring(url.lastIndexOf("=") + 1, url.length());
                if (!TextUtils.isEmpty(moneyInfoStr)) {
                    try {
                        // The amount becomes hundredths by rounding, so 12.5 gives 1250, and 0.29
                        // times 100 (28.999999999999996) still gives 29. Text that is not a number
                        // throws into the catch, which shows the failure toast.
                        int money = (int) Math.round(Double.valueOf(moneyInfoStr) * 100);
                        payHelper.payOrder(orderNumber, money);
                    } catch (Exception e) {
                        Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }


            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }

            return ret;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The failed page is hidden, and the non-cancellable dialog can only be left by
            // closing the activity. The isFinishing check keeps the dialog off an activity that is
            // already going away.
            view.setVisibility(View.GONE);
            if (!isFinishing()) {
                new AlertDialog.Builder(WXPayEntryActivity.this)
                        .setCancelable(false)
                        .setTitle("错误")
                        .setMessage(R.string.error_unavailable_network)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The spinner is hidden once and never shown again, because onProgressChanged does
            // nothing.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    class PayWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The JsResult is cancelled at once, so the script continues without waiting for the
            // native dialog.
            new AlertDialog.Builder(WXPayEntryActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", null)
                    .show();
            result.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Each button settles the JsResult, so the page's confirm() call returns true or false
            // to match.
            new AlertDialog.Builder(WXPayEntryActivity.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                }
                            }).create().show();
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // The cookie manager is shared by every WebView in the app, so this clears all of their
        // cookies, not only the store's.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        super.onDestroy();
    }

    @Override
    public <T> void setData(List<T> list) {

    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's history first and closes the activity when none is left,
        // with both branches consuming the key. Other keys keep their default handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled. Code 0 reports success and calls the page's
        // gotoOrderList function, -1 reports failure, and any other code shows nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                DialogUtils.showMessage(this, getResources().getString(R.string.pay_result_callback_success_msg));
                // Started afresh by the answer, the page is not loaded yet and opens the store.
                if (webView != null) {
                    webView.loadUrl("javascript:gotoOrderList()");
                }
            } else if (-1 == resp.errCode) {
                DialogUtils.showMessage(this, getResources().getString(R.string.pay_result_callback_fail_msg));
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and handleIntent delivers a
        // payment answer to this activity while it is already running.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

}
