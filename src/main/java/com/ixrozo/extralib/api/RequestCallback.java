package com.ixrozo.extralib.api;

/**
 * Hears one {@link RebindApi} request: onRequestStart, then one result, then onFinish, all on the
 * UI thread.
 */
public abstract class RequestCallback {
	public void onRequestStart() {
	}

	public void onFinish() {
	}

	public void onFailure(String msg) {
	}

	public void onOldCodeSent() {
	}

	public void onOldCodeVerified() {
	}

	public void onNewCodeSent() {
	}

	public void onBindSuccess() {
	}
}
