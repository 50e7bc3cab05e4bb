// Stand-in for the WeChat Open SDK (sign-in and pay, a billing service), which is not rebuilt here.
// As WeChat does, a sent request is answered by starting the app's wxapi.WXPayEntryActivity with the
// answer in the intent, and handleIntent hands that answer to onResp. A pay request is answered
// unpaid (errCode -1); only a test's own call to answerPayRequestsWith can change that.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_resp_errcode";

    private static int payAnswer = -1;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            // This always returns true, even with no WeChat installed, unlike the real SDK, which
            // returns false when it cannot hand the request to WeChat.
            public boolean sendReq(BaseReq req) {
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_TYPE, req.getType());
                answer.putExtra(EXTRA_ERR_CODE, payAnswer);
                context.startActivity(answer);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, -1)));
                return true;
            }
        };
    }

    /** For tests only: the errCode that later pay requests are answered with (0 = paid). */
    public static void answerPayRequestsWith(int errCode) {
        payAnswer = errCode;
    }
}
