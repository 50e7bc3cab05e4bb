/*
 * Returns a view's X position, going through the ViewProxy wrapper when ViewProxy.NEEDS_PROXY is
 * set and calling View.getX directly otherwise.
 */
package com.app.compat;

import android.view.View;

import com.app.compat.proxy.ViewProxy;

public final class ViewCompat {
	/**
     * Compat accessor for {@link android.view.View#getX()}.
     */
    public static float getViewX(View view) {
        return ViewProxy.NEEDS_PROXY ? ViewProxy.wrap(view).getX() :
                DirectXAccess.getX(view);
    }
    
    private static final class DirectXAccess {
        static float getX(final View view) { return view.getX(); }
    }
}
