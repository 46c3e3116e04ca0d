/*
 * Checks the balance refresh. A refused refresh sends the update broadcast but stores no balance,
 * and a later run with the right password fills the balance, the minutes and the phone in
 * AppConfig.
 */
package com.elnetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnetec.activity.ElnetecApplication;
import com.elnetec.stub.ApiServer;
import com.ixrozo.extralib.config.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BalanceTest extends AccountTestCase {

	private static boolean updateBroadcast() {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("cn.tallk.balance.update".equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void refreshFillsTheAccountAndRunsAgainAfterARefusal() {
		ApiServer.Account account = loggedIn("3306", "secret6", "13311000006");
		account.balance = 12.35;
		ElnetecApplication app = (ElnetecApplication) RuntimeEnvironment.getApplication();
		// Only AppConfig's password is changed while the server account keeps secret6, so this
		// refresh is expected to be refused.
		AppConfig.getInstance().password = "wrong6";
		app.updateBalance();
		await(BalanceTest::updateBroadcast);
		assertNull(AppConfig.getInstance().basicBalance);

		AppConfig.getInstance().password = "secret6";
		// updateBalance is called again on each poll, every 20 ms, until one run stores "12.35".
		// Any refreshes still running afterwards are waited for by AppTestCase's after-step.
		await(() -> {
			app.updateBalance();
			return "12.35".equals(AppConfig.getInstance().basicBalance);
		});
		assertEquals(123, AppConfig.getInstance().balanceMinutes);
		assertEquals("13311000006", AppConfig.getInstance().phone);
	}
}
