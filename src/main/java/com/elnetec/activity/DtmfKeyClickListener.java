/*
 * Handles a tap on an in-call keypad key. It finds the view id's position in DTMF_IDS and sends
 * the DTMF code and tone at that position. It then appends the matching digit to the DTMF text
 * box, so the four DTMF arrays must stay parallel.
 */
package com.elnetec.activity;

import android.view.View;
import android.widget.TextView;

import com.elnetec.social.R;

final class DtmfKeyClickListener implements View.OnClickListener {
	
	private final IncallActivity activity;
	DtmfKeyClickListener(IncallActivity activity){
		this.activity = activity;
	}
    @Override
	public final void onClick(View v) {
		int keyCount = IncallActivity.DTMF_IDS.length;
		int keyIndex = 0;
		for (int i = 0; i < keyCount; i++) {
			if (IncallActivity.DTMF_IDS[i] == v.getId()) {
				// An id not found in DTMF_IDS leaves keyIndex at 0, so the first key's code, tone
				// and digit are used.
				keyIndex = i;
				break;
			}
		}
		this.activity.sendDtmf(IncallActivity.DTMF_CODES[keyIndex], IncallActivity.DTMF_TONES[keyIndex]);
		TextView dtmfBox = (TextView) this.activity.findViewById(R.id.tv_dtmf_box);
		String originalText = dtmfBox.getText().toString();
		dtmfBox.setText(originalText + IncallActivity.DTMF_DIGITS[keyIndex]);
    }
}
