// Stand-in for ShareSDK's WeChat callback screen (see ShareSDK). WeChat starts it with a message:
// the extra "wx_message_action" is "get" (WeChat asks the app for content) or "show" (WeChat shows
// content that came from the app), and "wx_ext_info" carries the app-extend data, if any.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage message = new WXMediaMessage();
        if (intent.hasExtra("wx_ext_info")) {
            WXAppExtendObject extend = new WXAppExtendObject();
            extend.extInfo = intent.getStringExtra("wx_ext_info");
            message.mediaObject = extend;
        }
        if ("get".equals(intent.getStringExtra("wx_message_action"))) {
            onGetMessageFromWXReq(message);
        } else if ("show".equals(intent.getStringExtra("wx_message_action"))) {
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
