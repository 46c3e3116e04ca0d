package com.elnetec.service;

/**
 * Queries the news once, on request.
 */
final class NoticeQueryThread extends Thread {
	final ElnetecService service;

	NoticeQueryThread(ElnetecService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.refreshUserKey();
	}
}
