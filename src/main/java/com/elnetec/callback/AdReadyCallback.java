package com.elnetec.callback;

/**
 * A single notification with no arguments; it carries no ad data.
 */
public interface AdReadyCallback {
	void onComplete();
}
