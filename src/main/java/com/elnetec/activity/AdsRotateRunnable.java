package com.elnetec.activity;

/**
 * Shows the next banner image every few seconds; the disabled dot marks the one on screen.
 */
final class AdsRotateRunnable implements Runnable {
	final AdsActivity activity;

	AdsRotateRunnable(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.adImages == null || activity.adImages.length <= 1) {
			return;
		}
		int current = activity.currentIndex % activity.adImages.length;
		activity.adFlipper.setDisplayedChild(current);
		for (int i = 0; i < activity.dotImages.length; i++) {
			activity.dotImages[i].setEnabled(i != current);
		}
		activity.currentIndex = current + 1;
		activity.handler.postDelayed(this, 4000L);
	}
}
