/*
 * Shows a popup window with a title, a copy button and a cancel link; its menu area is sized to
 * one fifth of the screen height. The caller sets the text with setCopyText and a callback with
 * setOnCopyListener before the user taps. Tapping copy dismisses the window and hands that stored
 * text to the callback, while tapping cancel only dismisses it.
 */
package com.app.junkao.view;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.util.ScreenUtils;

public class CopyTextPopup extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private BaseActivity activity;
	private View menuContainer;
	private Button copyButton;
	private TextView cancelView;
	private TextView titleView;
	private OnCopyListener copyListener;
	/**
	 * Held until the copy button is tapped; if setCopyText was never called it stays null and is
	 * passed on as null.
	 */
	private String copyText;

	public CopyTextPopup(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		initViews();
	}

	private void initViews() {
		contentView = View.inflate(activity, R.layout.copytext_layout, null);
		setContentView(contentView);
		menuContainer = contentView.findViewById(R.id.rl_mview);
		copyButton = (Button) contentView.findViewById(R.id.btn_copy);
		cancelView = (TextView) contentView.findViewById(R.id.txt_cancel);
		titleView = (TextView) contentView.findViewById(R.id.tvCopytTitle);
		copyButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		setupWindow();
	}

	private void setupWindow() {
		int h = ScreenUtils.getScreenHeight(activity);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuContainer
				.getLayoutParams();
		// One fifth of the screen height, for example 1920 / 5 = 384 pixels; the cast above
		// requires the container's parent in the layout to be a LinearLayout.
		params.height = h / 5;
		menuContainer.setLayoutParams(params);

		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.Animation);
		setBackgroundDrawable(null);
	}

	/**
	 * Changes the alpha of the whole activity window, not of the popup; nothing in this class
	 * resets it, so a caller that dims with it must set it back itself, for example to 1f.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_cancel:
			dismiss();
			break;
		case R.id.btn_copy:
			// The window is dismissed before the callback runs, so the callback sees it already
			// closed.
			dismiss();
			if (copyListener != null) {
				copyListener.onCopy(copyText);
			}
			break;
		default:
			break;
		}
	}

	public void setCopyText(String copyText) {
		this.copyText = copyText;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public interface OnCopyListener {
		public void onCopy(String copyText);

	}

	public void setOnCopyListener(OnCopyListener l) {
		copyListener = l;
	}
}
