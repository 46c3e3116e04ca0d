package com.ixrozo.voip;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;

import com.ixrozo.voip.api.MediaState;
import com.ixrozo.voip.api.SipCallSession;

/**
 * Base of the app's in-call screen: receives the call's state changes from VoipManager, ends and
 * controls the call, and closes two seconds after the call is disconnected.
 */
public abstract class SipCallActivity extends Activity {
	private int callState;
	private final Handler handler = new Handler();
	private ToneGenerator toneGenerator;
	private final Runnable finisher = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
		VoipManager.getInstance().callActivity = this;
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(finisher);
		toneGenerator.release();
		if (VoipManager.getInstance().callActivity == this) {
			VoipManager.getInstance().callActivity = null;
		}
		super.onDestroy();
	}

	protected void onCallStateChanged(int state) {
		if (state == 6) {
			handler.postDelayed(finisher, 2000);
		}
	}

	protected void onMediaStateChanged(MediaState mediaState) {
	}

	/**
	 * Shows the state of the call: VoipManager's call when there is one, since a session from an
	 * intent may be older; null is allowed.
	 */
	protected void updateCallInfo(SipCallSession callInfo) {
		if (VoipManager.getInstance().session != null) {
			callInfo = VoipManager.getInstance().session;
		}
		if (callInfo != null && callInfo.getCallState() != callState) {
			callState = callInfo.getCallState();
			onCallStateChanged(callState);
		}
	}

	protected void hangup() {
		VoipManager.getInstance().hangup();
	}

	/** 5 mutes the microphone, 6 unmutes it, 9 turns the speaker on, 10 off. */
	protected void doMediaAction(int action) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (action == 5 || action == 6) {
			audio.setMicrophoneMute(action == 5);
		} else {
			audio.setSpeakerphoneOn(action == 9);
		}
		MediaState mediaState = new MediaState();
		mediaState.microphoneMute = audio.isMicrophoneMute();
		mediaState.speakerphoneOn = audio.isSpeakerphoneOn();
		onMediaStateChanged(mediaState);
	}

	/** Plays the key's tone here and sends the key (a KeyEvent code) to the far end. */
	public void sendDtmf(int keyCode, int toneType) {
		toneGenerator.startTone(toneType, 150);
		VoipManager.getInstance().sendDtmf(keyCode);
	}
}
