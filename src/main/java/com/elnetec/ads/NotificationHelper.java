package com.elnetec.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.elnetec.social.R;

public final class NotificationHelper {
	public static void cancelNotification(Context context, int i) { 
		((NotificationManager) context.getSystemService("notification"))
				.cancel(i);
	}

	/**
	 * i is both the notification id and the PendingIntent request code. Reusing it replaces the
	 * earlier notification, and FLAG_UPDATE_CURRENT (0x8000000) refreshes its extras.
	 */
	public static void showNotification(Context context, Intent intent,
			String s, String s1, int i) { 
		Notification notification = new Notification(R.drawable.icon,
				null, System.currentTimeMillis());
		// Default sound and vibration; the lights are the custom green LED below.
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		// Flag 1 shows the green LED (300 ms on, 1000 ms off); flag 16 auto-cancels the
		// notification on tap.
		int j = 1 | notification.flags;
		notification.flags = j;
		j = 16 | notification.flags;
		notification.flags = j;
		PendingIntent pendingintent = PendingIntent.getActivity(context, i,
				intent, 0x8000000);
		notification.setLatestEventInfo(context, s, s1, pendingintent);
		NotificationManager notificationmanager = (NotificationManager) context
				.getSystemService("notification");
		notificationmanager.notify(i, notification);
	}
}
