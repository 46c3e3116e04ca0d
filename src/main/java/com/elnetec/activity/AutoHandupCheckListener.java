/*
 * Each toggle is saved at once in the default preferences under "auto.handup", so no separate save
 * step is needed.
 */
package com.elnetec.activity;

import android.widget.CompoundButton;

/**
 * The auto hang-up box of the common settings.
 */
final class AutoHandupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ComSetActivity activity;

	AutoHandupCheckListener(ComSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton box, boolean checked) {
		// commit writes the value before it returns.
		activity.getDefaultPrefs().edit().putBoolean("auto.handup", checked).commit();
	}
}
