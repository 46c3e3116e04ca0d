package com.elnetec.service;

import android.content.SharedPreferences;

import com.elnetec.util.AppUtils;

import java.util.Date;

/**
 * Queries the news once, on request; then, once a day while the check-in reminder is on and the
 * user has not checked in today, has the reminder shown.
 */
final class NoticeQueryThread extends Thread {
	final ElnetecService service;

	NoticeQueryThread(ElnetecService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.refreshUserKey();
		SharedPreferences prefs = AppUtils.getDefaultPrefs(service);
		int today = Integer.parseInt(AppUtils.formatDate(new Date(), "yyyyMMdd"));
		if (prefs.getBoolean("remind_signin", true) && prefs.getInt("prev_signin", 0) < today
				&& prefs.getInt("remind_date", 0) < today) {
			prefs.edit().putInt("remind_date", today).commit();
			service.handler.sendEmptyMessage(222);
		}
	}
}
