package com.elnetec.view;

/**
 * Told the page a {@link ScrollLayout} shows after each snap.
 */
public interface ScrollLayoutListener {
	void onPageChanged(int page);
}
