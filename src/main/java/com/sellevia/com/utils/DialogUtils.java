/*
 * Each instance holds at most one dialog, so call displayDialog before showDialog; calling
 * displayDialog again builds a new dialog, and the field then refers only to that one.
 */
package com.sellevia.com.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Holds one dialog built around a caller's view: displayDialog builds it (untitled, transparent
 * window, placed by gravity) without showing it; showDialog, isShowing and dismissDialog then
 * work on that dialog and do nothing before it is built.
 */
public class DialogUtils {

	private Dialog dialog;

	public void displayDialog(Context context, View view, int gravity) {
		dialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView installs the window
		// decor.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window background lets the view's own shape and corners show instead
			// of the default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(gravity);
			// WRAP_CONTENT sizes the window to the view rather than to the dialog theme's default
			// width.
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.setCanceledOnTouchOutside(true);
	}

	public void showDialog() {
		// The isShowing guard makes repeated calls harmless while the dialog is already visible.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
