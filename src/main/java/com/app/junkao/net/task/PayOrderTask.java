/*
 * Builds the request URL from the order number and amount. In the background it reads the server's
 * Data into a WeChat PayReq, but only when ReturnCode is "0" and Data is an object. onResult then
 * either shows the pay-failure message, when no PayReq was built, or sends the request through a
 * WeChat API created with the returned appid. payReq is the only state carried from the background
 * step to onResult.
 */
package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.util.DialogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Asks the server for an order's WeChat pay parameters, then sends the pay request to WeChat;
 * WeChat's answer comes back to wxapi.WXPayEntryActivity. The amount is in fen.
 */
public class PayOrderTask extends BaseAsyncTask {
	private Context context;
	private PayReq payReq;

	public PayOrderTask(Context context, String orderNumber, int amount) {
		super(context);
		this.context = context;
		serviceUrl = context.getString(R.string.weixin_pay_return) + "/?ordernumber=" + encode(orderNumber)
				+ "&amount=" + amount;
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		JSONObject data = json == null ? null : json.optJSONObject("Data");
		// No reply, a non-zero code or a missing Data object all leave payReq null, which onResult
		// treats as failure.
		if ("0".equals(returnCode(json)) && data != null) {
			payReq = new PayReq();
			// optString turns a missing key into an empty string, so a partial Data still builds a
			// PayReq; any problem then surfaces only in WeChat's answer.
			payReq.appId = data.optString("appid");
			payReq.partnerId = data.optString("partnerid");
			payReq.prepayId = data.optString("prepayid");
			payReq.packageValue = data.optString("package");
			payReq.nonceStr = data.optString("noncestr");
			payReq.timeStamp = data.optString("timestamp");
			payReq.sign = data.optString("sign");
		}
		return returnCode(json);
	}

	@Override
	protected void onResult(String result) {
		if (payReq == null) {
			DialogUtils.showMessage(context, context.getString(R.string.pay_result_callback_fail_msg));
		} else {
			// The API instance is bound to the app id taken from the server reply, not to a value
			// stored in the app.
			WXAPIFactory.createWXAPI(context, payReq.appId).sendReq(payReq);
		}
	}
}
