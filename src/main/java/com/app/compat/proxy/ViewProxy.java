package com.app.compat.proxy;

import android.os.Build;
import android.view.View;

/**
 * Stands in for View.getX() on platforms older than Honeycomb, which lack it.
 */
public final class ViewProxy {

	public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	private final View view;

	private ViewProxy(View view) {
		this.view = view;
	}

	public static ViewProxy wrap(View view) {
		return new ViewProxy(view);
	}

	/**
	 * Before Honeycomb a view has no translation, so its left edge is its x position.
	 */
	public float getX() {
		return view.getLeft();
	}
}
