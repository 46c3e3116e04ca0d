package com.elnetec.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.elnetec.social.R;

public final class NotificationHelper {
	public static void cancelNotification(Context context, int id) { 
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(id);
	}

	/**
	 * id is both the notification id and the PendingIntent request code. Reusing it replaces the
	 * earlier notification, and FLAG_UPDATE_CURRENT refreshes its extras.
	 */
	public static void showNotification(Context context, Intent intent,
			String title, String text, int id) { 
		Notification notification = new Notification(R.drawable.icon,
				null, System.currentTimeMillis());
		// Default sound and vibration; the lights are the custom green LED below.
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		// FLAG_SHOW_LIGHTS shows the green LED (300 ms on, 1000 ms off); FLAG_AUTO_CANCEL
		// cancels the notification on tap.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		PendingIntent pendingintent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, text, pendingintent);
		NotificationManager notificationmanager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationmanager.notify(id, notification);
	}
}
