/*
 * Collects account details for a user whose phone number was verified on the previous screen,
 * validates them locally and sends the registration through an AddressPicker, which also drives
 * the province, city and county buttons. getLayoutId loads the spinner items, adapters and year
 * popup. initViews then binds the views, sizes the region buttons and leaves each spinner on its
 * last item, which validation treats as no choice. The next button runs doRegist's checks in a
 * fixed order; on success the username goes to checkAccount. The confirm dialog sends the form
 * with the next button disabled, hideLoading enables it again, and setData leads to the user
 * center.
 */
package com.app.junkao.usercenter.regist;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.usercenter.UserCenterActivity;
import com.app.junkao.util.DialogUtils;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.picker.NumberPickerPopup;

import java.util.Calendar;
import java.util.List;

public class RegistActivity extends BaseActivity implements View.OnClickListener, NumberPickerPopup.DoneListener {

    // data
    private String mobile;
    // view
    private View rootView, cityLayout;
    private EditText usernameInput, passwordInput, confirmInput;
    private Button nextButton, provinceButton, cityButton, countyButton;
    private TextView joinExamTimeText;
    private Spinner armsSpinner, knowAppSpinner;
    private ProgressBar progressBar;
    // pop
    private NumberPickerPopup datePopup;
    private AlertDialog confirmDialog;
    /**
     * Drives the region buttons, the account check and the registration request; its cityEnabled
     * and countyEnabled flags gate the lower pickers.
     */
    private AddressPicker registPresenter;

    private ArmsAdapter armsAdapter;
    private KnowAppAdapter knowAppAdapter;

    /**
     * The last entry of each array is the spinner's starting selection and counts as no choice in
     * doRegist.
     */
    private String[] armsItems;
    private String[] knowAppItems;

    /**
     * Besides returning the layout, this registers the activity with the application and builds
     * the year popup and the spinner adapters. These must exist before initViews, since bindViews
     * hands the adapters to the spinners.
     */
    @Override
    protected int getLayoutId() {
        ((BaseApplication) getApplication()).addActivity(this);
        datePopup = new NumberPickerPopup(this, this);

        armsItems = getResources().getStringArray(R.array.spinner_arms);
        knowAppItems = getResources().getStringArray(R.array.know_app);

        armsAdapter = new ArmsAdapter<>(this, android.R.layout.simple_list_item_1, armsItems);
        knowAppAdapter = new KnowAppAdapter<>(this, android.R.layout.simple_list_item_1, knowAppItems);
        return R.layout.regist_activity;
    }

    @Override
    protected void initViews() {
        registPresenter = new AddressPicker(this);
        bindViews();
    }

    private void bindViews() {
        // A separate, unattached copy of the layout, used only as the parent view when positioning
        // the year popup.
        rootView = View.inflate(this, R.layout.regist_activity, null);
        // The number verified on the previous screen, passed as the "mobile" extra and sent with
        // the registration.
        mobile = getIntent().getStringExtra("mobile");
        findViewById(R.id.img_usercenter).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_setting).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.user_regist_title);
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmInput = (EditText) findViewById(R.id.et_confirmpas);
        joinExamTimeText = (TextView) findViewById(R.id.txt_joinExamTime);
        nextButton = (Button) findViewById(R.id.btn_next);
        cityLayout = findViewById(R.id.spinner_city);
        knowAppSpinner = (Spinner) findViewById(R.id.spinner_knowApp);

        provinceButton = (Button) cityLayout.findViewById(R.id.btn_province);
        cityButton = (Button) cityLayout.findViewById(R.id.btn_city);
        countyButton = (Button) cityLayout.findViewById(R.id.btn_county);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        armsSpinner = (Spinner) findViewById(R.id.spinner_arms);

        setRegionButtonHeight();
        registPresenter.bindViews(cityLayout);
        registPresenter.reloadAddress();

        provinceButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        countyButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        joinExamTimeText.setOnClickListener(this);

        armsSpinner.setAdapter(armsAdapter);
        // Starting on the last item forces the user to pick one before doRegist lets the form
        // through.
        armsSpinner.setSelection(armsItems.length-1, true);

        knowAppSpinner.setAdapter(knowAppAdapter);
        knowAppSpinner.setSelection(knowAppItems.length-1, true);
    }

    /**
     * Sets each region button to one fifteenth of the screen height by integer division; a
     * 1920-pixel screen gives 128 pixels.
     */
    private void setRegionButtonHeight() {
        int height = ScreenUtils.getScreenHeight(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) provinceButton.getLayoutParams();
        lp.height = height / 15;
        provinceButton.setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) cityButton.getLayoutParams();
        lp.height = height / 15;
        cityButton.setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) countyButton.getLayoutParams();
        lp.height = height / 15;
        countyButton.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            submitRegistration();
            break;

        case R.id.txt_joinExamTime:
            // The popup offers the current year and the five after it, and its listeners are set
            // again each time it opens.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            datePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            datePopup.setMinValue(year);
            datePopup.setMaxValue(year + 5);
            // Dims the window while the popup is open; the dismiss listener restores full opacity.
            datePopup.setWindowAlpha(0.5f);
            datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    datePopup.setWindowAlpha(1.0f);
                }
            });
            datePopup.setDoneListener(this);
            break;
        case R.id.btn_province:
            registPresenter.showPicker(1);
            break;
        case R.id.btn_city:
            // The city and county pickers open only when the picker's flags allow it; otherwise
            // the tap does nothing.
            if (registPresenter.cityEnabled) {
                registPresenter.showPicker(2);
            }
            break;
        case R.id.btn_county:
            if (registPresenter.countyEnabled) {
                registPresenter.showPicker(3);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows the message for the first failing check from doRegist; only 1000 goes on to the
     * account check.
     */
    private void submitRegistration() {
        switch (doRegist()) {
        case 1000:
            validateForm();
            break;
        case -5:
            DialogUtils.showMessage(this, getString(R.string.password_null));
            break;
        case -6:
            DialogUtils.showMessage(this, getString(R.string.confirmpas_null));
            break;
        case -7:
            DialogUtils.showMessage(this, getString(R.string.password_length_exception));
            break;
        case -8:
            DialogUtils.showMessage(this, getString(R.string.password_exception));
            break;
        case -9:
            DialogUtils.showMessage(this, getString(R.string.username_empty));
            break;
        case -10:
            DialogUtils.showMessage(this, getString(R.string.join_timeNull_msg));
            break;
        case -11:
            DialogUtils.showMessage(this, getString(R.string.arms_null_msg));
            break;
        case -12:
            DialogUtils.showMessage(this, getString(R.string.know_app_null_msg));
            break;
        default:
            break;
        }
    }

    private void validateForm() {
        registPresenter.checkAccount(usernameInput.getText().toString().trim());
    }

    /**
     * Asks for confirmation before sending. Because the dialog is not cancelable, back and outside
     * taps do not close it, only its two buttons.
     */
    public void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistActivity.this);
        builder.setCancelable(false);
        View contentView = View.inflate(RegistActivity.this, R.layout.dialog_layout, null);
        TextView titleText = (TextView) contentView.findViewById(R.id.tvTitle);
        TextView contentText = (TextView) contentView.findViewById(R.id.tvContent);
        titleText.setText("提示");
        contentText.setText(R.string.info_msg);
        Button loginButton = (Button) contentView.findViewById(R.id.btnLogin);
        Button cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
                progressBar.setVisibility(View.VISIBLE);
                // Disabled so the form cannot be sent twice while the request runs.
                nextButton.setEnabled(false);
                // The first argument is always an empty string; the other values are read from the
                // form when the button is tapped.
                registPresenter.register("", mobile, passwordInput.getText().toString().trim(), provinceButton.getText().toString().trim(), cityButton.getText().toString().trim(), countyButton.getText().toString(),
                        armsSpinner.getSelectedItem().toString().trim(), usernameInput.getText().toString().trim(), joinExamTimeText.getText().toString().trim(), knowAppSpinner.getSelectedItem().toString().trim());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
            }
        });
        builder.setView(contentView);
        // Assigned before show, so the field is set by the time either button can cancel it.
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * Returns the code of the first failing check, in this order: empty username -9, armsSpinner
     * on its last item -11, empty join-exam time -10, knowAppSpinner on its last item -12, empty
     * password -5, empty confirmation -6, password under six characters -7, mismatch -8; otherwise
     * 1000. E.g. "abc12" gives -7 even when the confirmation differs, and "abc123" with "abc124"
     * gives -8.
     */
    private int doRegist() {
        int returnCode = 1000;
        if (TextUtils.isEmpty(usernameInput.getText().toString().trim())) {
            returnCode = -9;
        } else if (armsItems[armsItems.length - 1].equals(armsSpinner.getSelectedItem().toString().trim())) {
            returnCode = -11;
        } else if (TextUtils.isEmpty(joinExamTimeText.getText().toString().trim())) {
            returnCode = -10;
        } else if (knowAppItems[knowAppItems.length - 1].equals(knowAppSpinner.getSelectedItem().toString().trim())) {
            returnCode = -12;
        } else {
            String password = passwordInput.getText().toString().trim();
            String confirm = confirmInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                returnCode = -5;
            } else if (TextUtils.isEmpty(confirm)) {
                returnCode = -6;
            } else if (password.length() < 6) {
                returnCode = -7;
            } else if (!password.equals(confirm)) {
                returnCode = -8;
            } else {
                returnCode = 1000;
            }
        }
        return returnCode;
    }

    /**
     * Ignores the list: any call opens the user center flagged as a new registration and closes
     * this screen.
     */
    @Override
    public <T> void setData(List<T> list) {
        Intent mainIntent = new Intent(this, UserCenterActivity.class);
        mainIntent.putExtra("regist_user", true);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // A request has ended, so a failed registration can be sent again.
        nextButton.setEnabled(true);
    }

    @Override
    public void onDone() {
        // The text is the picked year followed by "年", so a chosen year always passes doRegist's
        // -10 check.
        joinExamTimeText.setText(datePopup.getValue() + "年");
    }
}
