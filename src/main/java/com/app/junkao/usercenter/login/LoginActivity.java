/*
 * Shows the login form, checks the phone number and password locally, and passes valid input to
 * LoginPresenter. The presenter calls back into hideLoading and setData. setData closes the screen
 * and returns a result code when the launching intent asked for one. The back button and a
 * successful login both hide the soft keyboard. The register link replaces this screen with the
 * mobile registration screen.
 */
package com.app.junkao.usercenter.login;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.usercenter.mobile.UserMobileRegistActivity;
import com.app.junkao.util.DialogUtils;
import com.app.junkao.view.PassWordEditText;

import java.util.List;

/*
* 登陆界面：用于登陆并获取对应的数据
* */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout registerLayout;
    private PassWordEditText passwordView;
    private Button loginButton;
    private EditText nameInput;
    private EditText passwordInput;
    private LoginPresenter presenter;
    private ProgressBar loadingBar;
    private TextView titleView;
    /**
     * Kept so that setData can read the "result_type" extra the caller passed.
     */
    private Intent launchIntent;
    private Intent resultIntent;
    private TextView forgetView;


    @Override
    protected int getLayoutId() {
        ((BaseApplication)getApplication()).addActivity(this);
        return R.layout.login_activity;
    }

    @Override
    protected void initViews() {
        launchIntent = getIntent();
        presenter = new LoginPresenter(this);

        registerLayout = (RelativeLayout) findViewById(R.id.login_cloud_account_register);
        passwordView = (PassWordEditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_ok_btn);
        nameInput = (EditText) findViewById(R.id.login_name);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.txt_title);
        forgetView = (TextView) findViewById(R.id.login_forget_password);
        findViewById(R.id.btn_setting).setVisibility(View.GONE);
        findViewById(R.id.img_usercenter).setVisibility(View.GONE);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

        // Login reads the password from the EditText inside PassWordEditText, not from the wrapper
        // view.
        passwordInput = passwordView.getEtPassword();

        loginButton.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        forgetView.setMovementMethod(LinkMovementMethod.getInstance());

        titleView.setText(getResources().getString(R.string.login_btn_text));

        // The forgot-password text is an HTML anchor built from two string resources; with
        // LinkMovementMethod set, tapping it follows the link.
        String forgetURL = "<a href='"+ getResources().getString(R.string.forget_pawwsored) +"'>"+getResources().getString(R.string.login_cloud_forget_pwd)+"</a>";
        forgetView.setText(Html.fromHtml(forgetURL));
        forgetView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.login_ok_btn:
                attemptLogin();
                break;
            case R.id.login_cloud_account_register:
                startActivity(new Intent(LoginActivity.this, UserMobileRegistActivity.class));
                // Finishing here means Back from the registration screen does not return to login.
                finish();
                break;
        }
    }

    private void attemptLogin(){

        // 1000 means the input is valid, and -1, -2 and -5 each show their own message. Any other
        // code matches no case and does nothing.
        switch (validateInput()) {
            case 1000:
                // The spinner is shown before the request; the presenter hides it through
                // hideLoading when the result arrives.
                loadingBar.setVisibility(View.VISIBLE);
                presenter.login(nameInput.getText().toString(), passwordInput.getText().toString());
                break;
            case -1:
                DialogUtils.showMessage(this, getString(R.string.phone_null_msg));
                break;
            case -2:
                DialogUtils.showMessage(this, getString(R.string.phone_exception));
                break;
            case -5:
                DialogUtils.showMessage(this, getString(R.string.password_null));
                break;
        }

    }

    //验证输入数据合格性，如登录账户必须为11位
    private int validateInput(){
        // The name is trimmed before the checks. "12345678901" with spaces around it passes as 11
        // characters, while a 10-digit entry returns -2.
        String name = nameInput.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            return -1;
        }else if(name.length() != 11){
            return -2;
        }
        // The password is not trimmed, so a password of only spaces counts as entered.
        if(TextUtils.isEmpty(passwordInput.getText().toString())){
            return -5;
        }
        return 1000;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the eye icon in step with the field's current show or hide state when the screen
        // comes back.
        if(passwordView.getIsShow())
        {
            passwordView.setEyeOpenIcon();
        }else{
            passwordView.setEyeClosedIcon();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 隐藏进度条
     */
    @Override
    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public <T> void setData(List<T> data) {
        // The data argument is never read, so the presenter can pass null; the call itself signals
        // that login succeeded.
        resultIntent = new Intent();

        int which = -1;
        if(launchIntent != null){
            which = launchIntent.getIntExtra("result_type",-1);
        }
        // A result is set only when the caller supplied result_type, and that extra becomes the
        // result code: result_type 3 gives resultCode 3 with an empty intent.
        if(which != -1){
            setResult(which,resultIntent);
        }
        finish();
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
