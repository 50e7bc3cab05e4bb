/*
 * LinearLayout that inflates its layout only when built from code; the XML constructor leaves it
 * empty.
 */
package com.app.junkao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.junkao.R;

public class FooterView extends LinearLayout {
	private View rootView;
	
	
	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FooterView(Context context) {
		super(context);
		// With this view as the root, the layout is attached and rootView is this view.
		rootView = View.inflate(context, R.layout.buttom_nextandprevious, this);
	}
}
