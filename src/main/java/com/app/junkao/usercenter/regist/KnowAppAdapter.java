package com.app.junkao.usercenter.regist;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The "how did you hear of the app" spinner's choices; the last one is the "not chosen" placeholder.
 */
public class KnowAppAdapter<T> extends ArrayAdapter<T> {

	/**
	 * The caller's array must end with the placeholder, since the last entry stands for nothing
	 * chosen.
	 */
	public KnowAppAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}
}
