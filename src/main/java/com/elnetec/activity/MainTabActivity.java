/*
 * Hosts five tab activities in a TabHost, each tagged by its class name and switched by five
 * buttons that share one MainTabClickListener. A MainTabReceiver is registered in onCreate and
 * unregistered in onDestroy. The static current lets hideDialer reach the live instance.
 * panelShown and keypadShown hold the dial pad state. setKeypadPanelShown broadcasts that state,
 * and showDialer and hideDialPanel swap the tab bar for the dial bar.
 */
package com.elnetec.activity;

import android.app.DownloadManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnetec.ads.MessageStore;
import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;

/**
 * The main screen: five tabs, each an activity tagged with its class name, chosen by
 * button1..button5.
 */
public class MainTabActivity extends TabActivity {

	/**
	 * The order matters: index i pairs with buttonIds[i] and tabButtons[i]. Each name must be a
	 * simple class name in com.elnetec.activity, because onCreate loads it by reflection.
	 */
	static final String[] tabNames = { "KeypadActivity", "ContactsActivity", "RechargeActivity",
			"EarnActivity", "UserCenterActivity" };

	private static final int[] buttonIds = { R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5 };

	/**
	 * Cleared in onDestroy only if it still points at this instance, so destroying an older
	 * instance never clears a newer one.
	 */
	private static MainTabActivity current;

	int currentTabId = R.id.button1;
	/**
	 * Starts true, so the first hideKeypadPanel call does broadcast a closed state.
	 */
	boolean panelShown = true;
	TabHost tabHost;
	View[] tabButtons;
	String phoneNumber;
	boolean keypadShown;
	View tabLayout;
	View keypadLayout;
	private MainTabReceiver receiver;

	static boolean isTab(String name) {
		for (String tab : tabNames) {
			if (tab.equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_maintab);
		current = this;
		tabHost = getTabHost();
		tabLayout = findViewById(R.id.tabLayout);
		keypadLayout = findViewById(R.id.keypadLayout);
		for (String name : tabNames) {
			try {
				// A name with no matching class gets the emptyTab placeholder instead of stopping
				// the screen.
				Intent intent = new Intent(this, Class.forName("com.elnetec.activity." + name));
				// Every tab receives the launch intent's "first" extra, which may be absent.
				intent.putExtra("first", getIntent().getStringExtra("first"));
				tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name).setContent(intent));
			} catch (ClassNotFoundException e) {
				tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name)
						.setContent(R.id.emptyTab));
			}
		}
		MainTabClickListener listener = new MainTabClickListener(this);
		tabButtons = new View[buttonIds.length];
		for (int i = 0; i < buttonIds.length; i++) {
			tabButtons[i] = findViewById(buttonIds[i]);
			tabButtons[i].setOnClickListener(listener);
		}
		// Only the first button starts selected, matching the first tab that was added.
		tabButtons[0].setSelected(true);

		receiver = new MainTabReceiver(this);
		// A single receiver handles all of these actions, including DownloadManager's
		// download-complete broadcast.
		IntentFilter filter = new IntentFilter("com.tallk.keypad.number");
		filter.addAction("cn.tallk.keypad.state");
		filter.addAction("cn.tallk.notice.center");
		filter.addAction("cn.tallk.notice.pop");
		filter.addAction("cn.tallk.signin");
		filter.addAction("com.tallk.downloaded");
		filter.addAction("cn.tallk.slide.tab");
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, filter);

		// This must run after the buttons have listeners, because switchTab works through
		// performClick.
		String tab = getIntent().getStringExtra("tab");
		if (tab != null) {
			switchTab(tab);
		}
		// A new account's first login: its name and password are shown once.
		if ("1".equals(getIntent().getStringExtra("first"))) {
			startActivity(new Intent("firstRegist").setClass(this, DialogAct.class));
		}
		// The check-in reminder's notification: its prompt opens over the tabs.
		if (getIntent().getStringExtra("content") != null) {
			// All of the launch intent's extras are copied into a "cn.tallk.signin" broadcast, an
			// action this activity's own receiver listens for.
			Intent signin = new Intent("cn.tallk.signin");
			signin.putExtras(getIntent());
			sendBroadcast(signin);
		}
		fillMsgCount();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String tab = intent.getStringExtra("tab");
		if (tab != null) {
			switchTab(tab);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// An older instance destroyed after a newer one was created leaves current pointing at the
		// newer one.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/** Shows the tab of the given class name, as a tap on its button does. */
	final void switchTab(String tag) {
		for (int i = 0; i < tabNames.length; i++) {
			if (tabNames[i].equals(tag)) {
				// performClick runs the same listener as a real tap. An unknown tag matches
				// nothing and changes nothing.
				tabButtons[i].performClick();
			}
		}
	}

	/** Opens or closes the dial pad of the keypad tab. */
	final void setKeypadPanelShown(boolean shown) {
		panelShown = shown;
		// The boolean goes out as the extra "state"; this activity's receiver is registered for
		// this same action.
		Intent intent = new Intent("cn.tallk.keypad.state");
		intent.putExtra("state", shown);
		sendBroadcast(intent);
	}

	final void hideKeypadPanel() {
		if (panelShown) {
			setKeypadPanelShown(false);
		}
	}

	/** While the dial pad is open, the dial bar takes the place of the tab bar. */
	final void showDialer() {
		if (keypadShown) {
			tabLayout.setVisibility(View.GONE);
			keypadLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The tab bar always comes back. keypadStays only decides whether a later showDialer may show
	 * the dial bar again.
	 */
	final void hideDialPanel(boolean keypadStays) {
		keypadShown = keypadStays;
		tabLayout.setVisibility(View.VISIBLE);
		keypadLayout.setVisibility(View.GONE);
	}

	/**
	 * A static entry point for code that has no reference to the activity. It does nothing when no
	 * instance is alive.
	 */
	static void hideDialer() {
		if (current != null) {
			current.hideDialPanel(false);
		}
	}

	/** Shows the number of unread messages on the earn tab. */
	final void fillMsgCount() {
		// Counts unread "center" messages for the current uid. For example, 0 hides the badge and
		// 3 shows "3".
		int count = MessageStore.getInstance().countUnread(AppConfig.getInstance().uid, "center");
		TextView countView = (TextView) findViewById(R.id.tv_msg_count);
		countView.setText(String.valueOf(count));
		countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// The free-info marker follows AppConfig.showFreeInfo, read fresh on each call.
		findViewById(R.id.ivfreeinfo).setVisibility(
				AppConfig.getInstance().showFreeInfo ? View.VISIBLE : View.GONE);
	}
}
