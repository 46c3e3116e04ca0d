/*
 * Polls the audio manager once a second while in the foreground: onResume starts the loop, each
 * run posts itself again after 1000 ms, and onPause removes the pending run, so polling stops.
 */
package com.ixrozo.voip;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.elnetec.social.R;

/**
 * The audio levels of the call, as the device gives them: the microphone (primary) and the
 * call volume (secondary), refreshed each second while shown.
 */
public class CallMediaControl extends Activity implements Runnable {
	ProgressBar primaryProgressBar;
	ProgressBar secondaryProgressBar;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_control);
		primaryProgressBar = (ProgressBar) findViewById(R.id.pb_primary);
		secondaryProgressBar = (ProgressBar) findViewById(R.id.pb_secondary);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(this);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(this);
		super.onPause();
	}

	@Override
	public void run() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Scales the call volume to 0–100 with integer division: level 3 of a maximum of 5 gives
		// 60. The microphone bar is 0 when muted and 100 otherwise.
		int volume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 100
				/ audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		runOnUiThread(new ProgressUpdater(this, audio.isMicrophoneMute() ? 0 : 100, volume));
		handler.postDelayed(this, 1000);
	}
}
