package com.elnetec.view;

/**
 * Told when a letter of the AlphaView is touched and when the touch starts and ends.
 */
public interface AlphaListener {
	void onCharTyped(char typedChar);

	void onStateChanged(boolean isShowing);
}
