package com.ixrozo.voip.utils;

import android.content.Context;

import com.elnetec.social.R;

/**
 * The text shown for a call's invite state (0 to 6).
 */
public final class CallStateFormatter {
	public static String getStateText(int state, Context context) {
		return context.getResources().getStringArray(R.array.call_states)[state];
	}
}
