package com.ixrozo.lib;

/**
 * A background request: {@link #request()} runs off the UI thread, {@link #handleResult} on it.
 */
public interface GoodsCallback {
	Object request();

	void handleResult(Object result);
}
