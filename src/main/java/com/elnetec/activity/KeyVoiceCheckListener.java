/*
 * Saves the key tone checkbox state under the default preference "openKeyVoice" on every change,
 * using a synchronous commit.
 */
package com.elnetec.activity;

import android.widget.CompoundButton;

/**
 * The key tone box of the common settings.
 */
final class KeyVoiceCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ComSetActivity activity;

	KeyVoiceCheckListener(ComSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton box, boolean checked) {
		activity.getDefaultPrefs().edit().putBoolean("openKeyVoice", checked).commit();
	}
}
