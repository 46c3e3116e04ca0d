package com.elnetec.activity;

import android.widget.TextView;

/**
 * Scrolls a text one line every 3 s and jumps back to the top after the last line. A text that
 * fits is left still.
 */
final class LotteryRollRunnable implements Runnable {

	LotteryRollRunnable(TextView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		int lineHeight = this.view.getLineHeight();
		int maxY = lineHeight * this.view.getLineCount() + this.view.getPaddingTop() + this.view.getPaddingBottom() - this.view.getHeight();
		if (maxY <= 0) {
			return;
		}
		if (this.view.getScrollY() >= maxY) {
			this.view.scrollTo(0, 0);
		} else {
			this.view.scrollBy(0, lineHeight);
		}
		this.view.postDelayed(this, 3000L);
	}

	final TextView view;
}
