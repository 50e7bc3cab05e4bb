/*
 * Verifies a phone number by SMS before registration. A tap on the verification button checks the
 * number's format locally and then asks the presenter whether the number may register. Only when
 * the server allows it does the presenter call back submitStep, which either requests an SMS or
 * verifies the typed code. The button label also serves as state: afterTextChanged sets it to
 * "下一步" once six characters are typed, and submitStep reads it to choose between sending and
 * verifying. A sent SMS locks the phone field and starts a 60-second Timer countdown whose ticks
 * run on the UI thread, and a verified code opens RegistActivity with the number.
 */
package com.app.junkao.usercenter.mobile;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.usercenter.regist.RegistActivity;
import com.app.junkao.util.DeviceId;
import com.app.junkao.util.DialogUtils;
import com.app.junkao.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：验证手机号Activity
 */
public class UserMobileRegistActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private TextView titleText, verificationText, noticeText;
    private Button backButton;
    private CircleImageView userAvatar;
    private ImageView settingButton;
    private EditText phoneInput, codeInput;
    private LinearLayout  verificationLayout;
    private ProgressBar progressBar;
    private UserMobileRegistPresenter presenter;

    private Timer timer;
    private CountdownTask countdownTask;
    /**
     * Seconds left in the current countdown; each send resets it to 60 and each tick takes one
     * off, so it reaches -1 on the 61st tick, which ends the task.
     */
    private int countdown = 60;
    /**
     * False while six or more code characters are typed, so ticks keep counting but stop
     * overwriting the "下一步" label that submitStep depends on.
     */
    private boolean showCountdown = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_regist;
    }

    @Override
    protected void initViews() {

        presenter = new UserMobileRegistPresenter(this);
        phoneInput = (EditText) findViewById(R.id.editPhone);
        verificationLayout = (LinearLayout) findViewById(R.id.verification_btn);
        verificationText = (TextView) findViewById(R.id.verificationTxt);
        noticeText = (TextView) findViewById(R.id.verificationNotice);

        progressBar = (ProgressBar) findViewById(R.id.verifingProgress);
        codeInput = (EditText) findViewById(R.id.editVerificationCode);

        settingButton = (ImageView) findViewById(R.id.btn_setting);
        backButton = (Button) findViewById(R.id.btn_back);
        userAvatar = (CircleImageView) findViewById(R.id.img_usercenter);
        titleText = (TextView) findViewById(R.id.txt_title);

        titleText.setText(R.string.user_regist_title);
        settingButton.setVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        verificationLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Only the code field is watched; its length decides whether the button switches to
        // verifying.
        codeInput.addTextChangedListener(this);
    }

    @Override
    public <T> void setData(List<T> list) {
        //  do nothing
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.verification_btn:
            checkAndSendCode();
            break;
        default:
            break;
        }
    }

    /**
     * Maps validatePhone's codes to actions: 1000 starts the server check, while -1 and -2 show
     * the empty and wrong-length messages.
     */
    private void checkAndSendCode() {
        switch (validatePhone()) {
        case 1000:
            requestSmsCode();
            break;
        case -2:
            DialogUtils.showMessage(this, getString(R.string.phone_exception));
            break;
        case -1:
            DialogUtils.showMessage(this, getString(R.string.phone_null_msg));
            break;
        default:
            break;
        }
    }

    /**
     * Returns -1 for an empty trimmed number, -2 unless it is exactly 11 characters, else 1000;
     * e.g. the 10-character "1380000000" gives -2.
     */
    private int validatePhone() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            return -1;
        }
        if (phone.length() != 11) {
            return -2;
        }
        return 1000;
    }

    /**
     * Every tap, whether sending or verifying, first asks the server whether the number may
     * register; the send or verify step follows only from the presenter's callback.
     */
    public void requestSmsCode() {
        String mobile = phoneInput.getText().toString().trim();
        presenter.checkPhoneRegistered(mobile);
    }

    /**
     * Runs after the number check passes. A "下一步" label verifies the typed code and any other
     * label requests a new SMS; if the device id cannot be built, an empty udid is sent.
     */
    public void submitStep() {
        String udid = "";
        try {
            udid = DeviceId.getDeviceUuid(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String nextStep = "下一步";
        if (nextStep.equals(verificationText.getText().toString())) {
            presenter.verifySmsCode(udid, phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
        } else {
            // Hidden again by onSmsSent on success or by hideLoading on failure.
            progressBar.setVisibility(View.VISIBLE);
            presenter.sendSmsCode(udid, phoneInput.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer drops the running countdown, so no further ticks are scheduled once
        // the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Called by the presenter once the SMS is sent. Locking the phone field keeps the number that
     * is later checked and verified the same as the one the code went to.
     */
    public void onSmsSent() {
        noticeText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        phoneInput.setEnabled(false);
        phoneInput.setFocusable(false);
        // start countdown
        startCountdown();
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The Timer is created lazily. Each send schedules a new task, since a TimerTask can be
     * scheduled only once; a send during the countdown cancels the live task, so the countdown
     * starts again from 60. The first tick runs after 1 ms, then one tick per second.
     */
    private void startCountdown() {
        if (timer == null) {
            timer = new Timer();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = new CountdownTask();
        countdown = 60;
        timer.schedule(countdownTask, 1, 1000);
        showCountdown = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * At six or more trimmed characters the button becomes "下一步" and the countdown stops drawing
     * on it. Below six, the countdown may draw again, and if no countdown is running the label
     * returns to the resend text, so a tap sends a new SMS. E.g. typing the sixth digit switches
     * to verifying and deleting one switches back.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null) {
            if (editable.toString().trim().length() >= 6) {
                showCountdown = false;
                verificationText.setText("下一步");
                noticeText.setVisibility(View.GONE);
            } else if (editable.toString().trim().length() < 6) {
                showCountdown = true;
                if (countdownTask == null) {
                    verificationText.setText("重新发送手机验证码");
                } else {
                    noticeText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void gotoRegist() {
        Intent registIntent = new Intent(this, RegistActivity.class);
        registIntent.putExtra("mobile", phoneInput.getText().toString().trim());
        startActivity(registIntent);
        finish();
    }

    // inner class
    private class CountdownTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starting at 60, the first tick shows 59 and the 60th shows 0; the 61st drops
                    // to -1, whose label is replaced in the same pass, so the visible count runs
                    // from 59 to 0.
                    countdown--;
                    if (showCountdown) {
                        verificationText.setText("重新发送手机验证码(" + countdown + ")");
                    }
                    if (countdown < 0) {
                        noticeText.setVisibility(View.GONE);
                        // A typed code keeps its "下一步", so the tap still verifies it.
                        if (showCountdown) {
                            verificationText.setText("重新发送手机验证码");
                        }
                        countdownTask.cancel();
                        // Nulling the field lets afterTextChanged and startCountdown see that no
                        // countdown is running.
                        countdownTask = null;
                    }
                }
            });
        }
    }
}
