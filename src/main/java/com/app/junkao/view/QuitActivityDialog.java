/*
 * Shows a modal dialog that offers to quit the current activity, return home through a callback,
 * or cancel. The context must be a BaseActivity, because it is cast to one for sizing and for
 * finish. show builds the dialog with its theme and displays it in one call.
 */
package com.app.junkao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.util.ScreenUtils;

public class QuitActivityDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Button quitButton;
	private Button cancelButton;
	private Button returnHomeButton;
	private TextView tipView;

	public QuitActivityDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initViews();
	}

	public QuitActivityDialog(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.quit_dialog);
		// Neither outside touches nor the back key close it; only the three buttons do.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		quitButton = (Button) findViewById(R.id.btn_quit);
		returnHomeButton = (Button) findViewById(R.id.btn_returnHome);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		tipView = (TextView) findViewById(R.id.tvCheckDialogMsg);
		quitButton.setOnClickListener(this);
		returnHomeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		int screenWidth = ScreenUtils.getScreenWidth((BaseActivity) context);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quitButton.getLayoutParams();
		// One fifth of the screen width, for example 1080 / 5 = 216 pixels; the casts need both
		// buttons to sit in a RelativeLayout.
		params.width = screenWidth / 5;
		quitButton.setLayoutParams(params);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
		params2.width = screenWidth / 5;
		cancelButton.setLayoutParams(params2);
		tipView.setTextColor(Color.parseColor("#7C7D82"));
		tipView.setText(context.getString(R.string.selected_check));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The dialog is dismissed before the activity finishes, so its window goes with it.
		case R.id.btn_quit:
			dismiss();
			((BaseActivity) context).finish();
			break;
		case R.id.btn_returnHome:
			// Without a listener this button does nothing and the dialog stays open.
			if (returnHomeListener != null) {
				returnHomeListener.onReturnHome();
				dismiss();
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public static QuitActivityDialog show(Context context) {
		QuitActivityDialog dialog = null;
		// Any failure while building or showing is printed and rethrown as a RuntimeException, so
		// the method either returns a shown dialog or throws, never returning null.
		try {
			dialog = new QuitActivityDialog(context, R.style.DaiJinBiDialog);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("初始化QuitActivityDialog失败");
		}
		return dialog;
	}

	public void setOnReturnHomeListener(OnReturnHomeListener l) {
		returnHomeListener = l;
	}

	private OnReturnHomeListener returnHomeListener;

	public interface OnReturnHomeListener {
		public void onReturnHome();
	}

}
