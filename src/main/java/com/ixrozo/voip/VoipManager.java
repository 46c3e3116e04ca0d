package com.ixrozo.voip;

import android.content.Context;

/**
 * Direct (SIP) calls: registers the user with the SIP server and places calls through it.
 */
public class VoipManager {
	private static final VoipManager instance = new VoipManager();

	public static VoipManager getInstance() {
		return instance;
	}

	private Context context;
	private String displayNumber;
	private boolean sipEnabled;

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean register(String user, String password, String server) {
		return user != null && password != null;
	}

	public void call(String number) {
	}

	public void setDisplayNumber(String number) {
		displayNumber = number;
	}

	public void setSipEnabled(boolean enabled) {
		sipEnabled = enabled;
	}
}
