/*
 * Shows a simple message dialog with one confirm button, styled with the app's no-action-bar theme
 * and without a title. A null context makes the call do nothing.
 */
package com.app.junkao.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Window;

import com.app.junkao.R;

public class DialogUtils {

	/**
	 * 显示消息弹框
	 * 
	 * @param context
	 * @param message
	 */
	public static void showMessage(Context context, String message) {
		if (context != null) {
			Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_NoActionBar)).setMessage(message).setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create();

			// The empty button handler still closes the dialog, since AlertDialog buttons dismiss
			// by default. Touching outside the dialog also cancels it.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

	}
}
