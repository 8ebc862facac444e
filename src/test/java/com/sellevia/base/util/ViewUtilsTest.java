/*
 * Shows the loading dialog with and without a message, and a toast sent through the UI-thread
 * helper. It checks the dialog's message view, its showing state, and the text of the latest
 * toast.
 */
package com.sellevia.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

	@Test
	public void progressDialogAndToastShow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog is already showing when progressLoading returns.
		ProgressDialog pd = ViewUtils.progressLoading(activity, "上传中");
		assertSame(pd, ShadowDialog.getLatestDialog());
		assertTrue(pd.isShowing());
		assertEquals("上传中", ((TextView) pd.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		pd.dismiss();
		assertFalse(pd.isShowing());

		pd = ViewUtils.progressLoading(activity);
		// The overload without a message falls back to the default loading text.
		assertEquals("载入中...", ((TextView) pd.findViewById(R.id.id_tv_loadingmsg)).getText().toString());

		ViewUtils.toastOnUI(activity, "hello", Toast.LENGTH_SHORT);
		// toastOnUI posts the toast, so the main looper must be idled before the toast is visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
