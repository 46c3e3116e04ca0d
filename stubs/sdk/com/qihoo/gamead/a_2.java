package com.qihoo.gamead;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the 360 game-ad SDK's "good apps" wall (an ad service, not rebuilt): it has no apps
 * to recommend and says so.
 */
public final class a_2 {
	public static void a(Context context) {
		Toast.makeText(context, "暂无精品应用推荐", Toast.LENGTH_SHORT).show();
	}
}
