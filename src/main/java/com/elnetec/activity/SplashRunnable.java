/*
 * Posted task that moves SplashActivity on by calling startNextPage when it runs.
 */
package com.elnetec.activity;

final class SplashRunnable implements Runnable {
		
		final SplashActivity activity;
		
		SplashRunnable(SplashActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void run() {
			this.activity.startNextPage();
		}
	}
