// Replaces a helper of the Tencent IM SDK demo (not served by Maven Central) for runs and tests: the notification for a new chat
// message. Nothing is shown while the app is on screen (Foreground), for the user's own messages, or for a
// group whose receive option is not ReceiveAndNotify. One notification per conversation: the sender's
// nickname and the message preview; tapping it opens the app.
package com.tencent.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sellevia.com.im.IMBean;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;

public class PushUtil {

	private static final String CHANNEL = "im_messages";

	public static void pushNotify(IMBean imBean, Context context) {
		if (imBean == null || imBean.isbSelf() || (Foreground.get() != null && Foreground.get().isForeground())) {
			return;
		}
		if (imBean.getChatType() == 2 && TIMGroupManager.getInstance().getReceiveMessageOpt(imBean.getImPeer()) != TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
			return;
		}
		String title = imBean.getImExtBean() == null ? null : imBean.getImExtBean().getFromNickname();
		if (TextUtils.isEmpty(title)) {
			title = imBean.getImPeer();
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			intent = new Intent();
		}
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
		NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(imBean.getLastMsgElemContent())
				.setTicker(title + ": " + imBean.getLastMsgElemContent())
				.setWhen(imBean.getMessageTime())
				.setAutoCancel(true)
				.setContentIntent(pi);
		nm.notify(String.valueOf(imBean.getImPeer()).hashCode(), b.build());
	}
}
