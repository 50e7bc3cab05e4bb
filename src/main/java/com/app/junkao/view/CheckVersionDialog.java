/*
 * Shows a dialog with a message and one button, built from a layout and, when one is given, a
 * CheckEntity whose message is formatted into a string resource. Pressing the button cancels the
 * dialog and passes the entity to a listener kept in a static field, so one listener serves every
 * instance and must be set before the click. Pressing back cancels the dialog and asks the
 * application to finish its activities. That step needs the context to be a BaseActivity whose
 * application is a BaseApplication.
 */
package com.app.junkao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.CheckEntity;

public class CheckVersionDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private Button createButton;
	/**
	 * Static, so setConfirmListener affects every dialog, present and later, and the listener
	 * stays in place until it is replaced.
	 */
	private static ConfirmListener confirmListener;
	private TextView messageView;
	private CheckEntity entity;
	private LinearLayout contentLayout;
	public CheckVersionDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	/**
	 * Shows the entity's message; the one-argument constructor has none and keeps the layout's
	 * text.
	 */
	public CheckVersionDialog(Context context,int resource,CheckEntity entity) {
		super(context,resource);
		this.context = context;
		// Must be assigned before initView, because initView reads the entity to fill the message.
		this.entity = entity;
		initView();
	}
	private void initView() {
		this.setContentView(R.layout.check_version_dialog);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		createButton = (Button) findViewById(R.id.btn_create);
		messageView = (TextView) findViewById(R.id.tvCheckDialogMsg);
		createButton.setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.mView);
		if (entity != null) {
			// The entity's message is passed as the only format argument to the
			// check_update_message string.
			messageView.setText(String.format(context.getResources().getString(R.string.check_update_message), entity.getMessage()));
		}
	}
	@Override
	public void onBackPressed() {
		// The cast on the next line throws ClassCastException unless the context is a
		// BaseActivity.
		this.cancel();
		((BaseApplication) ((BaseActivity)context).getApplication()).finishActivities();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create:
			this.cancel();
			if (null != confirmListener) {
				// The entity is null when the one-argument constructor built the dialog.
				confirmListener.onConfirm(entity);
			}
			break;
		default:
			break;
		}
	}
	
	
	public static void showDialog(Context context, CheckEntity entity) {
		try {
			// Any exception from building or showing the dialog is printed and swallowed, so the
			// caller gets neither a dialog nor an error.
			new CheckVersionDialog(context, R.style.DaiJinBiDialog, entity).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setConfirmListener(ConfirmListener listener) {
		confirmListener = listener;
	}
	
	public static interface ConfirmListener {
		public void onConfirm(CheckEntity entity);
	}
}
