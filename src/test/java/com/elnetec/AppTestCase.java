package com.elnetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ApiClient;

import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: the stand-in servers run on this machine (elnetec.host) and the app
 * points at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServers() throws Exception {
		ApiServer.start(ApiClient.SERVER_HOST);
		// The app's singletons outlive a test: each test starts logged out.
		AppConfig.getInstance().reset();
		AppConfig.getInstance().registered = false;
		ApiClient.getInstance().setCredentials(null, null);
	}

	/** Runs the main looper until the condition holds (background work included), at most 10 s. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the main looper until the app's AsyncTasks queued so far have run and their results
	 * landed: they run one at a time, so a mark queued now runs after them.
	 */
	protected static void awaitTasks() {
		FutureTask<Object> mark = new FutureTask<Object>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(mark);
		await(mark::isDone);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the app's threads of these classes (simple names; "PayHelper" takes
	 * in its anonymous threads) have ended and what they posted landed.
	 */
	protected static void awaitThreads(String... classes) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String type = thread.getClass().getName();
			for (String name : classes) {
				if (type.substring(type.lastIndexOf('.') + 1).startsWith(name)) {
					await(() -> !thread.isAlive());
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * What a login leaves running ends with the test: its balance poll (BalanceCheckThread, which
	 * sleeps ten minutes between refreshes and is never stopped sooner) is stopped, and its balance
	 * refreshes land.
	 */
	@After
	public void endBalanceWork() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("BalanceCheckThread")) {
				thread.interrupt();
				thread.join();
			}
		}
		awaitThreads("BalanceRefreshThread");
	}

	/** The text of a TextView in a screen. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a TextView in a view such as a list row. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps button i of the latest MessageDialog (0 the first, 1.. the extra ones). */
	protected static void tapDialogButton(int index) {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons).findViewWithTag(index).performClick();
	}

	/** An account on the server, logged in on the app as a successful login leaves it. */
	protected static ApiServer.Account loggedIn(String uid, String password, String phone) {
		ApiServer.Account account = new ApiServer.Account(uid, password, phone);
		ApiServer.accounts.put(uid, account);
		AppUtils.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit()
				.putString("username", uid).putString("password", password).putString("phone", phone)
				.commit();
		AppConfig config = AppConfig.getInstance();
		config.uid = uid;
		config.password = password;
		config.phone = phone;
		config.isLogin = true;
		ApiClient.getInstance().setCredentials(uid, password);
		return account;
	}
}
