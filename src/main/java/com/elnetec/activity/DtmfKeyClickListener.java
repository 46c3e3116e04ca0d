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
		// DTMF_CODES, DTMF_TONES and DTMF_DIGITS are indexed like DTMF_IDS. An id that is not
		// found falls back to index 0.
		int optionCount = IncallActivity.DTMF_IDS.length;
		int selectedOption = 0;
		for (int i = 0; i < optionCount; i++) {
			if (IncallActivity.DTMF_IDS[i] == v.getId()) {
				selectedOption = i;
				break;
			}
		}
		this.activity.sendDtmf(IncallActivity.DTMF_CODES[selectedOption], IncallActivity.DTMF_TONES[selectedOption]);
		TextView dtmfBox = (TextView) this.activity.findViewById(R.id.tv_dtmf_box);
		// Each key appends its digit to the visible box.
		String originalText = dtmfBox.getText().toString();
		dtmfBox.setText(new StringBuilder(String.valueOf(originalText)).append(IncallActivity.DTMF_DIGITS[selectedOption]).toString());
    }
}
