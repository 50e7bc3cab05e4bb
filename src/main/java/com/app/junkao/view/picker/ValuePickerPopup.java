/*
 * Bottom popup for picking a count from 1 up to a maximum, with cancel and confirm buttons. The
 * caller calls setRange, optionally setValue, shows the popup, and reads getValue when onConfirm
 * fires. Layout, dimming and dismissal follow the same pattern as NumberPickerPopup.
 */
package com.app.junkao.view.picker;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.util.ScreenUtils;

public class ValuePickerPopup extends PopupWindow implements
		View.OnClickListener, NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

	private View contentView;
	private Context context;
	private BaseActivity activity;
	private View pickerLayout;
	private NumberPicker numberPicker;
	private Button cancelButton;
	private Button doneButton;
	/**
	 * Holds the ConfirmListener that the done button calls.
	 */
	private ConfirmListener doneListener;

	public interface ConfirmListener {
		public void onConfirm();
	}

	public ValuePickerPopup(Context context, BaseActivity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.contentView = View.inflate(context, R.layout.pick_layout, null);
		this.pickerLayout = contentView.findViewById(R.id.rl_mview);
		this.numberPicker = (NumberPicker) pickerLayout
				.findViewById(R.id.numberPicker);
		this.cancelButton = (Button) pickerLayout.findViewById(R.id.btnCancel);
		this.doneButton = (Button) pickerLayout.findViewById(R.id.btnDone);

		// Wheel wrapping is left at NumberPicker's default here.
		numberPicker.setOnValueChangedListener(this);
		numberPicker.setOnScrollListener(this);

		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		initLayout();
	}

	private void initLayout() {
		int screenHeight = ScreenUtils.getScreenHeight(activity);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pickerLayout.getLayoutParams();
		// Two sevenths of the screen height, with integer division, e.g. 548 px on a 1920 px
		// screen.
		params.height = screenHeight * 2 / 7;
		pickerLayout.setLayoutParams(params);
		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.Animation);
		setBackgroundDrawable(null);
	}

	/**
	 * Sets the activity window's alpha from 0 to 1. The caller restores it, since dismissing does
	 * not.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

	}

	/**
	 * Fixes the lower bound at 1 and resets the selection to 1, so any earlier value is dropped.
	 * With max 5, the wheel offers 1 through 5.
	 */
	public void setRange(int max) {
		numberPicker.setMinValue(1);
		numberPicker.setMaxValue(max);
		numberPicker.setValue(1);
	}
	
	public int getValue() {
		return numberPicker.getValue();
	}

	/**
	 * Meant for use after setRange. NumberPicker keeps the value within the current bounds.
	 */
	public void setValue(int value) {
		numberPicker.setValue(value);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			this.dismiss();
			break;
		case R.id.btnDone:
			// Dismissed first, then onConfirm is called. The chosen value stays readable through
			// getValue.
			this.dismiss();
			if (doneListener != null) {
				doneListener.onConfirm();
			}
			break;
		default:
			break;
		}
	}

	public void setDoneListener(ConfirmListener listener) {
		this.doneListener = listener;
	}
}
