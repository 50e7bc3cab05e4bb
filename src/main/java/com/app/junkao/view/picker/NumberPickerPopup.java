/*
 * Bottom popup with a NumberPicker and cancel and done buttons, for choosing an integer in a range
 * set by the caller. The caller sets the min and max, shows the popup, and reads getValue when
 * onDone fires. The selector wheel is kept from wrapping around. The scroll and value-change hooks
 * are registered but have empty bodies.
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

public class NumberPickerPopup extends PopupWindow implements
		View.OnClickListener, NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

	private View contentView;
	private Context context;
	private BaseActivity activity;
	private View pickerLayout;
	private NumberPicker numberPicker;
	private Button cancelButton;
	private Button doneButton;
	private DoneListener doneListener;

	public interface DoneListener {
		public void onDone();
	}

	/**
	 * context inflates the layout; activity supplies the screen height and the window whose alpha
	 * setWindowAlpha changes.
	 */
	public NumberPickerPopup(Context context, BaseActivity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.contentView = View.inflate(context, R.layout.pick_layout, null);
		this.pickerLayout = contentView.findViewById(R.id.rl_mview);
		this.numberPicker = (NumberPicker) pickerLayout
				.findViewById(R.id.numberPicker);
		this.cancelButton = (Button) pickerLayout.findViewById(R.id.btnCancel);
		this.doneButton = (Button) pickerLayout.findViewById(R.id.btnDone);

		numberPicker.setOnValueChangedListener(this);
		numberPicker.setOnScrollListener(this);
		// Disabled before any range is set; setMinValue and setMaxValue turn it off again each
		// time.
		numberPicker.setWrapSelectorWheel(false);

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
	 * Dims or restores the whole activity window with an alpha from 0 to 1. Dismissing does not
	 * reset it.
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

	public int getValue() {
		return numberPicker.getValue();
	}

	public void setMinValue(int min) {
		numberPicker.setMinValue(min);
		// A new range turns wrapping back on, so it is turned off again.
		numberPicker.setWrapSelectorWheel(false);
	}

	/**
	 * Applies the same reset as setMinValue after the upper bound changes.
	 */
	public void setMaxValue(int max) {
		numberPicker.setMaxValue(max);
		numberPicker.setWrapSelectorWheel(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			this.dismiss();
			break;
		case R.id.btnDone:
			// Dismissed before the listener runs, so onDone sees the popup closed while getValue
			// still returns the chosen number.
			this.dismiss();
			if (doneListener != null) {
				doneListener.onDone();
			}
			break;
		default:
			break;
		}
	}

	public void setDoneListener(DoneListener listener) {
		this.doneListener = listener;
	}
}
