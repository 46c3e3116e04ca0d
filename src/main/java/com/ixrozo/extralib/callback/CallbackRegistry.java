package com.ixrozo.extralib.callback;

/**
 * Holds the one status callback of the ad wall layer: the screen in front installs it.
 */
public final class CallbackRegistry {
	private static StatusCallback statusCallback;

	public static void setStatusCallback(StatusCallback callback) {
		statusCallback = callback;
	}
}
