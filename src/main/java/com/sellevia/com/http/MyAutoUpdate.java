/*
 * Holds one server answer, and check() acts on it. It compares versionCode with the running app's
 * version code and looks that code up in wrongVersions. It then either returns, shows a toast, or
 * shows the update dialog. Because check() builds an AlertDialog, it needs the main thread and an
 * Activity context.
 */
package com.sellevia.com.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.sellevia.com.utils.CommonUtils;

/**
 * The update check against the newest version the server names (ver-get_newest_version, see BanbenxinThread): when
 * it is newer than the running app, or the running version is one of its wrong versions, a dialog lists the new
 * features and "立即更新" opens the package's url. A forced update can't be put off.
 */
public class MyAutoUpdate {

	private Context context;
	private int versionCode;
	private String apkUrl;
	private boolean showLatest;
	private String features;
	private boolean isForce;
	private int[] wrongVersions;

	/** showLatest: also say so when the app is up to date (a check the user asked for). */
	public MyAutoUpdate(Context context, int versionCode, String apkUrl, boolean showLatest, String features, boolean isForce, int[] wrongVersions) {
		this.context = context;
		this.versionCode = versionCode;
		this.apkUrl = apkUrl;
		this.showLatest = showLatest;
		this.features = features;
		this.isForce = isForce;
		this.wrongVersions = wrongVersions;
	}

	public void check() {
		int current = CommonUtils.getAppVersionCode(context);
		boolean wrong = false;
		if (wrongVersions != null) {
			for (int v : wrongVersions) {
				// wrong turns true if any entry equals the running code; a null list means no
				// version is wrong.
				wrong |= v == current;
			}
		}
		// E.g. server 12 and running 12 show no dialog, unless 12 is listed as wrong; then the
		// same version is offered again.
		if (versionCode <= current && !wrong) {
			if (showLatest) {
				Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(features)
				.setCancelable(!isForce).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				});
		if (!isForce) {
			builder.setNegativeButton("以后再说", null);
		}
		AlertDialog dialog = builder.show();
		if (isForce) {
			// An AlertDialog button's own handler closes the dialog after its click. Replacing the
			// button's View listener, which exists only after show(), opens the url but keeps a
			// forced dialog on screen.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
				}
			});
		}
	}
}
