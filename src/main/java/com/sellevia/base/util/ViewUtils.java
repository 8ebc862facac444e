/*
 * Dialog and toast helpers built on the app's own resources: the loading strings, the
 * CustomProgressDialog style, and the customprogressdialog layout with its message text and
 * spinning image. Every method shows what it builds at once. Only progressLoading returns its
 * dialog, for the caller to close.
 */
package com.sellevia.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.R;

public class ViewUtils {

	/** shows a toast from any thread: it is posted to the activity's UI thread */
	public static void toastOnUI(final Activity activity, final String msg, final int duration) {
		// runOnUiThread runs the toast at once when already on the UI thread, and posts it
		// otherwise.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, duration).show();
			}
		});
	}

	/** a shown loading dialog with the default message */
	public static ProgressDialog progressLoading(Context context) {
		return progressLoading(context, context.getString(R.string.common_loading_msg));
	}

	/** a shown loading dialog while WeChat is called */
	public static ProgressDialog progressLoadingWithMsg(Context context) {
		return progressLoading(context, context.getString(R.string.call_wechat_common_loading_msg));
	}

	/** a shown loading dialog (spinning image and msg); the caller dismisses or cancels it */
	public static ProgressDialog progressLoading(Context context, String msg) {
		ProgressDialog pd = new ProgressDialog(context, R.style.CustomProgressDialog);
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// The custom layout is set after show(), because the dialog builds its default content
		// when first shown; setting the layout afterwards replaces that content.
		pd.show();
		pd.setContentView(R.layout.customprogressdialog);
		((TextView) pd.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		// The image turns around its own centre (0.5, 0.5 relative to itself), one full turn per
		// second, forever, at even speed.
		RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		pd.findViewById(R.id.loadingImageView).startAnimation(spin);
		return pd;
	}

	/** shows msg in a dialog that closes itself after millis milliseconds */
	public static void toastDialog(Context context, String msg, long millis) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).create();
		dialog.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The dialog may already be gone, closed by the user or by its screen; only one
				// still showing is dismissed.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, millis);
	}

	/** a message dialog with an OK button, and a cancel button when onCancel is given */
	public static void showDialog(Context context, String msg, DialogInterface.OnClickListener onOk,
			DialogInterface.OnClickListener onCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(android.R.string.ok, onOk);
		// Without onCancel the dialog has only the OK button. A null onOk still closes the dialog
		// when OK is pressed.
		if (onCancel != null) {
			builder.setNegativeButton(android.R.string.cancel, onCancel);
		}
		builder.show();
	}
}
