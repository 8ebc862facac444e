/*
 * Each start is handled once in onStartCommand, and the service then stops by that start's id.
 * START_NOT_STICKY keeps the system from restarting it, and it can't be bound. DownloadManager
 * owns the download, which goes on after the service ends.
 */
package com.sellevia.com.http;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.util.LogUtils;

/**
 * Downloads a recommended app: started with the apk's "url" (JavaScript.goDownload), it hands the
 * download to the system's download manager (into Downloads, with a notification the user opens
 * to install it) and stops.
 */
public class RecommendClientsService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			// The url is resolved through HttpHelper.apiUrl like other requests, and the file is
			// named after its last path segment, or app.apk when there is none.
			Uri uri = Uri.parse(HttpHelper.apiUrl(url));
			String name = uri.getLastPathSegment();
			if (TextUtils.isEmpty(name)) {
				name = "app.apk";
			}
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setTitle(name);
			request.setMimeType("application/vnd.android.package-archive");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// Choosing the destination and enqueueing can throw, e.g. when external storage is
			// unavailable; the error is logged and the service still stops.
			try {
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
				((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			} catch (RuntimeException e) {
				LogUtils.error("download " + url + ": " + e.getMessage(), e);
			}
		}
		// stopSelf(startId) stops the service only if no later start has arrived meanwhile.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
