package com.elnetec.service;

import java.util.TimerTask;

/**
 * One tick of the notice timer: queries the news.
 */
final class NoticeTimerTask extends TimerTask {
	final ElnetecService service;

	NoticeTimerTask(ElnetecService service, byte unused) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.tickCount++;
		service.refreshUserKey();
	}
}
