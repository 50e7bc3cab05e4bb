/*
 * Runs the three network steps of phone verification (registration check, SMS send and code
 * verification) and routes each task's string result to the activity's next step or to an error
 * dialog. Each task is an anonymous subclass whose onPostExecute hands its result to a handler.
 * The handlers cast the stored activity to UserMobileRegistActivity, so this presenter works only
 * with that activity.
 */
package com.app.junkao.usercenter.mobile;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.VerifySmsCodeTask;
import com.app.junkao.net.task.CheckPhoneTask;
import com.app.junkao.net.task.MobileSmsTask;
import com.app.junkao.util.DialogUtils;

public class UserMobileRegistPresenter  {
    private BaseActivity activity;

    public UserMobileRegistPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    public void checkPhoneRegistered(String phone) {
        new CheckPhoneTask(activity, phone) {

            @Override
            protected void onPostExecute(String result) {
                onCheckPhoneResult(result);
            }

            protected void onCheckPhoneResult(String resultCode) {
                // Only "0" lets the number go on; any other result string is itself shown as the
                // message.
                if ("0".equals(resultCode)) {
                    ((UserMobileRegistActivity) activity).submitStep();
                } else {
                    DialogUtils.showMessage(activity, resultCode);
                }
            }
        }.execute();
    }

    public void sendSmsCode(String udid, String phone) {
        new MobileSmsTask(activity, udid, phone) {

            @Override
            protected void onPostExecute(String result) {
                onSendSmsResult(result);
            }

            protected void onSendSmsResult(String res) {
                // Boolean.valueOf is true only for "true" in any letter case, so null or any other
                // text takes the failure path, which also hides the send spinner.
                if (Boolean.valueOf(res)) {
                    ((UserMobileRegistActivity) activity).onSmsSent();
                } else {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.getSms_msg));
                    activity.hideLoading();
                }
            }
        }.execute();
    }
    public void verifySmsCode(String udid, String phone, String smsCode) {
        new VerifySmsCodeTask(activity, udid, phone, smsCode) {

            @Override
            protected void onPostExecute(String result) {
                onVerifySmsResult(result);
            }
            protected void onVerifySmsResult(String res) {
                // No hideLoading is needed here, since submitStep shows the spinner only when
                // sending, not when verifying.
                if (Boolean.valueOf(res)) {
                    ((UserMobileRegistActivity) activity).gotoRegist();
                } else {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.verify_smscode_error_msg));
                }
            }
        }.execute();
    }
}
