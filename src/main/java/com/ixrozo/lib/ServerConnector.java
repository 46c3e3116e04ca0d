package com.ixrozo.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a {@link GoodsCallback}: its request on a worker thread, its result on the UI thread.
 */
public class ServerConnector {
	private final GoodsCallback callback;

	public ServerConnector(Context context, GoodsCallback callback) {
		this.callback = callback;
	}

	public void connect() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Object result = callback.request();
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.handleResult(result);
					}
				});
			}
		}.start();
	}
}
