package com.elnetec.activity;

import com.ixrozo.extralib.config.AppConfig;

/**
 * Refreshes the balance now and then while the user stays logged in.
 */
final class BalanceCheckThread extends Thread {
	static long interval = 10 * 60 * 1000;
	final ElnetecApplication application;

	BalanceCheckThread(ElnetecApplication application) {
		this.application = application;
		setDaemon(true);
	}

	@Override
	public final void run() {
		try {
			while (AppConfig.getInstance().isLogin) {
				Thread.sleep(interval);
				application.updateBalance();
			}
		} catch (InterruptedException e) {
		}
	}
}
