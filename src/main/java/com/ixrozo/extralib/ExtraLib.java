package com.ixrozo.extralib;

import android.content.Context;

/**
 * Entry point of the extra library: keeps the application context and the app key.
 */
public final class ExtraLib {
	public static String appId;
	public static Context context;

	public static void init(Context ctx, String key) {
		context = ctx.getApplicationContext();
		appId = key;
	}
}
