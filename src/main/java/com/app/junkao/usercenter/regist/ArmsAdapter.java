package com.app.junkao.usercenter.regist;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The arms spinner's choices; the last one is the "not chosen" placeholder.
 */
public class ArmsAdapter<T> extends ArrayAdapter<T> {

	/**
	 * The caller's array must end with the placeholder, since the last entry means nothing chosen.
	 */
	public ArmsAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}
}
