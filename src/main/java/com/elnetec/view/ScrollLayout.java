/*
 * Lays its children out side by side, each as wide as the layout, and shows one page by setting
 * the horizontal scroll to page times width. Touches go first to onInterceptTouchEvent, which
 * takes over a gesture once it drifts sideways, and then to onTouchEvent, which drags the scroll
 * and snaps to a page on release. Both touch methods share downX and downScrollX. scrollToScreen
 * is the one path that changes currentPage, and it tells the listener on every snap.
 */
package com.elnetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontal pager: its children are pages side by side; a swipe or {@link #scrollToScreen}
 * snaps to a page and tells the listener.
 */
public class ScrollLayout extends ViewGroup {

	private ScrollLayoutListener listener;
	private int currentPage;
	/**
	 * Touch x and scroll x at the last ACTION_DOWN. Both touch methods set them, so a drag taken
	 * over by interception still measures from its real start.
	 */
	private float downX;
	private int downScrollX;

	public ScrollLayout(Context context) {
		super(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollLayoutListener(ScrollLayoutListener listener) {
		this.listener = listener;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** Shows the first page. */
	public void initPages() {
		currentPage = 0;
		scrollTo(0, 0);
	}

	/** Tells the listener the page now shown. */
	public void dispatchCurrentPage() {
		if (listener != null) {
			listener.onPageChanged(currentPage);
		}
	}

	public void scrollToScreen(int page) {
		// Clamps to 0..childCount-1. With no children, min(page, -1) is -1 and max gives 0, so
		// currentPage stays 0.
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollTo(currentPage * getWidth(), 0);
		dispatchCurrentPage();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i*width to (i+1)*width, so page i is shown at scroll x i*width.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-applies the page's scroll after each layout, so a width change keeps the same page in
		// view.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downScrollX = getScrollX();
		}
		// Only a move of more than 10 px from the down point is intercepted; smaller moves and
		// taps stay with the child.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downScrollX = getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises scroll x, so the content follows the finger.
			scrollTo(downScrollX + (int) (downX - ev.getX()), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = ev.getX() - downX;
			int page = currentPage;
			// A quarter-width swipe turns the page. With width 400, dx -120 is past -100, so the
			// next page is shown; dx 80 stays on the current page.
			if (dx < -getWidth() / 4f) {
				page++;
			} else if (dx > getWidth() / 4f) {
				page--;
			}
			scrollToScreen(page);
			break;
		default:
			break;
		}
		return true;
	}
}
