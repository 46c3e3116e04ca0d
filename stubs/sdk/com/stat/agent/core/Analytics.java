package com.stat.agent.core;

import android.content.Context;

/**
 * Stand-in for the outside analytics SDK (no registry serves it): the members the app calls,
 * recording nothing.
 */
public final class Analytics {
	public static void init(Context context, String appKey, String secret, String channel) {
	}

	public static void start() {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd() {
	}
}
