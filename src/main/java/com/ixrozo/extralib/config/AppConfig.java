package com.ixrozo.extralib.config;

import org.json.JSONArray;

/**
 * The logged-in user's state, shared by every screen. One field per value: the account id is
 * {@code uid}, the login password {@code password}, the bound phone {@code phone}.
 */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	public String uid;
	public String password;
	public String phone;
	public boolean isLogin;
	public boolean registered;
	public boolean isRunning;
	public boolean hasActionBar;

	public String basicBalance;
	public String validDate;
	public String callTime;
	public String vipValidTime;
	public String giftBalance;
	public String giftSum;
	public String refundSum;
	public String displayValidDate;
	public String familyValidDate;
	public String updateTime;
	public int totalCallTime;
	public int balanceMinutes;
	public JSONArray packageList;

	public int registerReward;
	public boolean hasNewNotice;
	public boolean showFreeInfo;
	public String inviteCode;
	public String userType = "";
	public int editingContactId = -1;

	/**
	 * True when the number display service has no valid date or its date has passed.
	 */
	public boolean shouldHideCallDisplay() {
		if (displayValidDate == null || displayValidDate.length() < 10) {
			return true;
		}
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		return displayValidDate.substring(0, 10).compareTo(today) < 0;
	}

	/**
	 * Forgets the user: logout and exit.
	 */
	public void reset() {
		uid = null;
		password = null;
		phone = null;
		isLogin = false;
		basicBalance = null;
		validDate = null;
		callTime = null;
		vipValidTime = null;
		giftBalance = null;
		giftSum = null;
		refundSum = null;
		displayValidDate = null;
		familyValidDate = null;
		updateTime = null;
		totalCallTime = 0;
		balanceMinutes = 0;
		packageList = null;
	}
}
