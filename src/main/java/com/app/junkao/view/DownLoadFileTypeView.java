/*
 * Compound view that holds a label whose text is set and read through setText and getText.
 */
package com.app.junkao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.junkao.R;

public class DownLoadFileTypeView extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private TextView textView;
    
    private Context context;
	public DownLoadFileTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflating with this view as the root attaches the layout to it and returns this view, so
		// rootView is this LinearLayout.
		rootView = View.inflate(context, R.layout.down_load_type_view, this);
		initView();
	}
	
	private void initView() {
		textView = (TextView) rootView.findViewById(R.id.tv);
		rootView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == rootView.getId()) {
			
		}
	}

	public void setCheck(boolean isCheck) {
		
	}
	
	public void setText(String value) {
		textView.setText(value);
	}
	
	public String getText() {
		CharSequence sequence = textView.getText();
		// Returns null only when the TextView gives null; otherwise it returns the text as a
		// String.
		return null == sequence ? null : sequence.toString();
	}
}
