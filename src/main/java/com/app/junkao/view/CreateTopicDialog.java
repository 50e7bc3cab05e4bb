/*
 * Shows a dialog with two buttons whose content area is sized to a quarter of the screen height.
 * The forget button cancels the dialog and finishes the hosting activity; the create button only
 * cancels it. The context must be a BaseActivity, since both the sizing and the finish cast to it.
 */
package com.app.junkao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.util.ScreenUtils;

public class CreateTopicDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private Button forgetButton, createButton;
	private RelativeLayout contentLayout;
	public CreateTopicDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public CreateTopicDialog(Context context,int resource) {
		super(context,resource);
		this.context = context;
		initView();
	}
	private void initView() {
		this.setContentView(R.layout.create_topic_layout);
		this.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch closes the dialog, so only the two buttons dismiss it.
		this.setCancelable(false);
		forgetButton = (Button) findViewById(R.id.btn_forget);
		createButton = (Button) findViewById(R.id.btn_create);
		forgetButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		contentLayout = (RelativeLayout) findViewById(R.id.mView);
		int screenHeight = ScreenUtils.getScreenHeight((BaseActivity)context);
		android.view.ViewGroup.LayoutParams lParams = contentLayout.getLayoutParams();
		// Example: a screen 1920 pixels high gives a 480-pixel content area; integer division
		// drops any remainder.
		lParams.height = screenHeight / 4;
		contentLayout.setLayoutParams(lParams);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget:
			this.cancel();
			((BaseActivity)context).finish();
			break;
		case R.id.btn_create:
			this.cancel();
			break;
		default:
			break;
		}
	}
	
	
	public static void showDialog(Context context) {
		try {
			// Errors from building or showing the dialog are printed and swallowed.
			new CreateTopicDialog(context, R.style.DaiJinBiDialog).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
