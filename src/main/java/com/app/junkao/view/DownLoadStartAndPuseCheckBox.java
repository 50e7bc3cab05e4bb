/*
 * Compound view with a check box and a status label: checked shows the start text and unchecked
 * shows the pause text. A click anywhere on the view toggles the box, and every change of check
 * state updates the label. The CheckedListener hears only changes that do not come through
 * setChecked, because setChecked turns notifyEnabled off for the length of its call.
 */
package com.app.junkao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.junkao.R;

public class DownLoadStartAndPuseCheckBox extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private View rootView;
    private CheckBox statusCheckBox;
    private TextView statusText;
    private CheckedListener listener;
    
    private Context context;
    
    /**
     * Cleared only during setChecked, so changes made from code update the label without notifying
     * the listener.
     */
    private boolean notifyEnabled = true;
    
	public DownLoadStartAndPuseCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		rootView = View.inflate(context, R.layout.down_load_checkbox, this);
		initView();
	}
	
	private void initView() {
		statusText = (TextView) rootView.findViewById(R.id.tvStatus);
		statusCheckBox = (CheckBox) rootView.findViewById(R.id.cbStatus);
		rootView.setOnClickListener(this);
		statusCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Toggling goes through the check box, so onCheckedChanged runs and updates both the label
		// and the listener.
		if (statusCheckBox.isChecked()) {
			statusCheckBox.setChecked(false);
		} else {
			statusCheckBox.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// CompoundButton ignores a set to the state it already has, so this call does not recurse.
		statusCheckBox.setChecked(isChecked);
		if (isChecked) {
			statusText.setText(context.getString(R.string.download_start_txt));
		} else {
			statusText.setText(context.getString(R.string.download_pause_txt));
		}
		if (null != listener && notifyEnabled) {
			listener.onStateChanged(isChecked);
		}
	}

	public void setChecked(boolean checked) {
		// The change callback runs synchronously inside the next call, so the flag is still off
		// while it runs. If checked equals the current state, no callback fires and the label
		// stays unchanged.
		notifyEnabled = false;
		statusCheckBox.setChecked(checked);
		notifyEnabled = true;
	}
	
	public void setOnCheckChangListener(CheckedListener listener) {
		this.listener = listener;
	}
	
	public interface CheckedListener {
		void onStateChanged(boolean isChecked);
	}
}
