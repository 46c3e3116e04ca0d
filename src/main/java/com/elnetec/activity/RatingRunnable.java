package com.elnetec.activity;

/**
 * Waits, a second at a time, until the user is back from the market (the result arrives or this
 * app is in front again), then tells the activity's handler.
 */
final class RatingRunnable implements Runnable {
	private final EarnActivity activity;

	RatingRunnable(EarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		EarnActivity.awaitingMarketReturn = true;
		while (EarnActivity.awaitingMarketReturn
				&& !activity.getPackageName().equals(activity.getForegroundPackage())) {
		}
		activity.mainHandler.sendEmptyMessage(0);
	}
}
