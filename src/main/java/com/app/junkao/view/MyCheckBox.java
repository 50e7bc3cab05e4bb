/*
 * Inflates a CheckBox layout into this RelativeLayout and reports taps on it, together with a
 * stored text, to the listener set with setOnMyCheckBoxOnClickListenery. setChecked switches the
 * CheckBox's background and text color.
 */
package com.app.junkao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.app.junkao.R;

public class MyCheckBox extends RelativeLayout {

	private CheckBox checkBox;
	/**
	 * Set only by the String constructor and sent with every click; setText does not change it,
	 * and when the view comes from XML it stays null.
	 */
	private String text;
	private Context context;
	private OnCheckBoxClickListener listener;
    private View view;
	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = View.inflate(context, R.layout.check_layout, this);
		initViews();
	}

	public MyCheckBox(Context context, String text) {
		super(context);
		this.context = context;
		this.text = text;
		view = View.inflate(context, R.layout.check_layout, this);
		initViews();
	}

	private void initViews() {

		checkBox = (CheckBox) view.findViewById(R.id.check);
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCheckBoxClick(v,text);
				}
			}
		});
		
	}
	public void setText(String text) {
		checkBox.setText(text);
	}

	/**
	 * Changes only the background and text color; the CheckBox's own checked state is left as the
	 * user's taps made it.
	 */
	public void setChecked(boolean checked) {
		if(checked){
			checkBox.setBackgroundResource(R.mipmap.themes_select_btn_selected);
			checkBox.setTextColor(context.getResources().getColor(R.color.colorwhite));
		}else{
			checkBox.setBackgroundResource(R.drawable.searchbar_themes_content_btn_selector);
			checkBox.setTextColor(context.getResources().getColor(R.color.gray));
		}
	}
	
	public void setOnMyCheckBoxOnClickListenery(OnCheckBoxClickListener l){
		listener = l;
	}
	
	public interface OnCheckBoxClickListener{
		public void onCheckBoxClick(View v,String text);
	}

}
