package com.elnetec.activity;

/**
 * Turns the banner to its next ad every few seconds; the current ad's dot is the disabled one.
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
		activity.currentIndex++;
		activity.handler.postDelayed(this, 4000);
	}
}
