/*
 * Bottom popup offering to take a photo, pick an existing one, or cancel. Its own click handler
 * routes the three controls. Cancel dismisses, while take and select only call their listener,
 * leaving the caller to dismiss and act. setWindowAlpha lets the caller dim the activity behind
 * it.
 */
package com.app.junkao.view.photo;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.util.ScreenUtils;

public class PhotoPopup extends PopupWindow implements
		View.OnClickListener {

	private View contentView;
	private Activity activity;
	private View pickerLayout;
	private TextView cancelText;
	private Button takeButton;
	private Button selectButton;
	private TakeListener takeListener;
	private SelectListener selectListener;

	public PhotoPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		this.contentView = View.inflate(activity, R.layout.photopopup_layout, null);
		this.pickerLayout = contentView.findViewById(R.id.rl_mview);
		this.cancelText = (TextView) contentView.findViewById(R.id.txt_cancel);
		this.takeButton = (Button) contentView.findViewById(R.id.btn_take);
		this.selectButton = (Button) contentView.findViewById(R.id.btn_selsect);
		// 注册
		cancelText.setOnClickListener(this);
		takeButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		initLayout();
	}

	private void initLayout() {
		int screenHeight = ScreenUtils.getScreenHeight(activity);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pickerLayout.getLayoutParams();
		// The picker area is two sevenths of the screen height. Integer division drops the
		// fraction, e.g. 548 px on a 1920 px screen.
		params.height = screenHeight * 2 / 7;
		pickerLayout.setLayoutParams(params);
		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key input while it is open.
		setFocusable(true);
		setAnimationStyle(R.style.Animation);
		setBackgroundDrawable(null);
	}

	/**
	 * Changes the alpha of the whole activity window, from 0 to 1. Nothing here restores it on
	 * dismiss, so the caller sets it back.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cancel:
			this.dismiss();
			break;
		// Take and select leave the popup open; only cancel dismisses it.
		case R.id.btn_take:
			if (takeListener != null) {
				takeListener.onTake();
			}
			break;
		case R.id.btn_selsect:
			if (selectListener != null) {
				selectListener.onSelect();
			}
			break;
		default:
			break;
		}
	}

	public void setTakeListener(TakeListener listener) {
		this.takeListener = listener;
	}

	public void setSelectListener(SelectListener listener) {
		this.selectListener = listener;
	}

	public interface TakeListener {
		public void onTake();
	}
	
	public interface SelectListener {
		public void onSelect();
	}
}
