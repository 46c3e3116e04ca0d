package com.elnetec.activity;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.Gravity;
import android.view.View;

import com.elnetec.util.AppUtils;

/**
 * A dial key: appends its digit, plays its tone when key tones are on, searches the contacts and
 * shows the dial bar.
 */
final class KeyClickListener implements View.OnClickListener {
	final KeypadActivity activity;

	KeyClickListener(KeypadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int index = (Integer) v.getTag();
		activity.numberInput.append(KeypadActivity.keyString[index]);
		if (AppUtils.getDefaultPrefs(activity).getBoolean("openKeyVoice", false)) {
			if (activity.toneGenerator == null) {
				activity.toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
			}
			// KEY_TONES is in DTMF order 1-9, *, 0, #: key "0" (index 9) plays entry 10.
			activity.toneGenerator.startTone(KeypadActivity.KEY_TONES[index == 9 ? 10 : index], 150);
		}
		activity.searchContacts(activity.numberInput.getText().toString());
		if (!activity.dialPopup.isShowing()) {
			activity.dialPopup.showAtLocation(activity.dialpadView, Gravity.BOTTOM, 0, 0);
		}
	}
}
