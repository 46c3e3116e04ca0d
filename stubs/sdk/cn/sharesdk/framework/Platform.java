package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK share platform (ShareSDK is a share service that no registry serves):
 * nothing is posted anywhere; a share of some text is reported complete to the listener at once,
 * a share of no text as an error.
 */
public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(String text) {
		if (TextUtils.isEmpty(text)) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException("empty text"));
		} else {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
