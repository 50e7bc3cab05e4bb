/*
 * Shows a small popup with a start and a pause option; its menu area is four ninths of the screen
 * width wide. A tap on either option reports an index to the listener registered with
 * setOnDownloadOptionListener and then dismisses the window.
 */
package com.app.junkao.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.app.junkao.R;
import com.app.junkao.util.ScreenUtils;

public class DownloadMenuPopup extends PopupWindow implements
		View.OnClickListener {

	private View contentView;
	private Activity activity;
	private View menuContainer;
	private RelativeLayout startButton;
	private RelativeLayout pauseButton;
	/**
	 * Null until set; taps then just close the window.
	 */
	private OnDownloadOptionListener listener;

	public DownloadMenuPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		contentView = View.inflate(activity, R.layout.download_menu_layout,
				null);
		menuContainer = contentView.findViewById(R.id.mView);
		startButton = (RelativeLayout) contentView
				.findViewById(R.id.rl_downLoadStart);
		pauseButton = (RelativeLayout) contentView
				.findViewById(R.id.rl_downLoadPause);
		startButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		setupWindow();
	}

	private void setupWindow() {
		int width = ScreenUtils.getScreenWidth(activity);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuContainer
				.getLayoutParams();
		// Four ninths of the screen width, for example 1080 * 4 / 9 = 480 pixels; the cast above
		// needs the container's parent in the layout to be a LinearLayout.
		params.width = width * 4 / 9;
		menuContainer.setLayoutParams(params);

		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_downLoadStart:
			if (listener != null) {
				// Index 0 means start and 1 means pause; the listener runs before the window is
				// dismissed.
				listener.onOptionSelected(0);
			}
			dismiss();
			break;
		case R.id.rl_downLoadPause:
			if (listener != null) {
				listener.onOptionSelected(1);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnDownloadOptionListener {
		public void onOptionSelected(int index);
	}

	public void setOnDownloadOptionListener(OnDownloadOptionListener l) {
		listener = l;
	}
}
