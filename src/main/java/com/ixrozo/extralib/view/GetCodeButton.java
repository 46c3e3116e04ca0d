package com.ixrozo.extralib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button: after a code is sent it stays disabled for 60 seconds and counts them
 * down in its text.
 */
public class GetCodeButton extends Button implements Runnable {
	private CharSequence label;
	private int seconds;

	public GetCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startCountdown() {
		if (label == null) {
			label = getText();
		}
		removeCallbacks(this);
		seconds = 60;
		setEnabled(false);
		run();
	}

	public void stopCountdown() {
		removeCallbacks(this);
		seconds = 0;
		if (label != null) {
			setText(label);
		}
		setEnabled(true);
	}

	@Override
	public void run() {
		if (seconds == 0) {
			stopCountdown();
			return;
		}
		setText(seconds-- + "秒后重新获取");
		postDelayed(this, 1000);
	}
}
