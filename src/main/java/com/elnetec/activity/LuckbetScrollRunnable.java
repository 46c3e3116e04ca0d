/*
 * Moves the marquee text down one line per run and, once it has passed the end, jumps back to the
 * top. It re-posts marqueeTask every 3 seconds.
 */
package com.elnetec.activity;

final class LuckbetScrollRunnable implements Runnable {

	LuckbetScrollRunnable(LuckbetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		int viewHeight = this.activity.marqueeView.getHeight();
		int scrollY = this.activity.marqueeView.getScrollY();
		
		int lineHeight = this.activity.marqueeView.getLineHeight();
		int lines = this.activity.marqueeView.getLineCount();
		// With lineHeight 40, 6 lines, no padding and a height of 120, maxY is 240 - 120 = 120.
		int maxY = lineHeight * this.activity.marqueeView.getLineCount() + this.activity.marqueeView.getPaddingTop() + this.activity.marqueeView.getPaddingBottom() - this.activity.marqueeView.getHeight();
		
		// Integer division: 120 / 40 gives 3. If three or fewer lines fit, the method returns
		// without re-posting, so scrolling stops.
		if (lines <= Math.floor(viewHeight / lineHeight)) {
			
			return;
		}
		if (scrollY > maxY) {
			
			// Continuing the example: after steps to 40, 80, 120 and 160, scrollY 160 exceeds 120.
			// pageScroll is 120 / 40 + 1 = 4, so the view scrolls back by 160 to 0.
			int pageScroll = maxY / lineHeight + 1;
			this.activity.marqueeView.scrollBy(0, -pageScroll * lineHeight);
		} else {
			
			this.activity.marqueeView.scrollBy(0, lineHeight);
		}
		this.activity.handler.postDelayed(this.activity.marqueeTask, 3000L);
	}

	final LuckbetActivity activity;
}
