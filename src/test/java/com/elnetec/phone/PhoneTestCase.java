package com.elnetec.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.elnetec.AppTestCase;
import com.elnetec.activity.ElnetecApplication;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.stub.PhoneDataProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** A logged-in user whose phone holds the contacts and calls a test puts in. */
abstract class PhoneTestCase extends AppTestCase {
	ElnetecApplication app;

	@Before
	public void phone() {
		PhoneDataProvider.install();
		app = ElnetecApplication.instance;
	}


	void contact(int id, String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.CONTACT_ID, id);
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		v.put(Phone.TYPE, Phone.TYPE_MOBILE);
		app.getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	long call(String number, int type, long time) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.TYPE, type);
		v.put(Calls.DATE, time);
		return Long.parseLong(app.getContentResolver().insert(Calls.CONTENT_URI, v).getLastPathSegment());
	}

	int calls(String selection) {
		return app.getContentResolver().query(Calls.CONTENT_URI, null, selection, null, null).getCount();
	}

	/** Logs in as a login does: the account's background work loads the phone's contacts. */
	void login(double balance) throws Exception {
		loggedIn("10086", "pw123", "13500000000").balance = balance;
		java.lang.reflect.Method start = ElnetecApplication.class.getDeclaredMethod("startBackgroundTasks");
		start.setAccessible(true);
		// The list an earlier test loaded is still there: wait for this load's broadcast.
		boolean[] loaded = new boolean[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loaded[0] = true;
			}
		}, new IntentFilter("cn.tallk.contact.update"));
		start.invoke(app);
		await(() -> loaded[0]);
	}

	/** The main screen's tab, started with the intent the tab holds. */
	<T extends Activity> T tab(String tag, Class<T> type) {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(tag));
		return Robolectric.buildActivity(type, spec.getContentAsIntent()).setup().get();
	}

	Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}
}
