package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent (no served version has onEventDuration with a map): the
 * members the app calls, recording nothing.
 */
public final class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEventDuration(Context context, String eventId, Map<String, String> attributes,
			long duration) {
	}
}
