package com.elnetec.service;

import android.content.Intent;

import java.util.TimerTask;

/**
 * One tick of the notice timer: asks the service to query the news.
 */
final class NoticeTimerTask extends TimerTask {
	final ElnetecService service;

	NoticeTimerTask(ElnetecService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.tickCount++;
		Intent query = new Intent(service, ElnetecService.class);
		query.setAction("cn.tallk.notice.query");
		service.startService(query);
	}
}
