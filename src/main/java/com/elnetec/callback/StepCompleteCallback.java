package com.elnetec.callback;

/**
 * Told when a step of a screen is done (the rebind screen's first step); it carries no data.
 */
public interface StepCompleteCallback {
	void onComplete();
}
