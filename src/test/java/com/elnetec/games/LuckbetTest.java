/*
 * Drives the lucky-bet game end to end under Robolectric: it opens the lobby the way the Earn
 * screen does, starts a quick game, lets rounds run against the stub server, and then checks
 * seats, balances and the rich list. Lobby and game screens are built through open, which records
 * their controllers so closeScreens can take each one down after the test and wait for pending
 * tasks. Each test logs in its own uid. Seat state is read back through LuckbetApi.tableOf, where
 * a negative value, -1 in the asserts, means the user has no table.
 */
package com.elnetec.games;

import static com.elnetec.games.LotteryTest.clickDialogButton;
import static com.elnetec.games.LotteryTest.dialogText;
import static com.elnetec.games.LotteryTest.tabShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetec.AppTestCase;
import com.elnetec.activity.EarnActivity;
import com.elnetec.activity.LuckbetActivity;
import com.elnetec.activity.LuckbetFuhaobangAct;
import com.elnetec.activity.LuckbetGameAct;
import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.stub.LuckbetApi;
import com.ixrozo.extralib.config.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LuckbetTest extends AppTestCase {

	/** The lobby and game screens a test opened: they poll the server while they are shown. */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs the activity up to resumed and visible, so the screen's first server
		// requests start here.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Closes the screens as the system does once the user has left them, so their polls stop; the last answers land. */
	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens) {
			// Takes each screen down in the same order as the real lifecycle. awaitTasks
			// afterwards stops work from one test from running into the next.
			screen.pause().stop().destroy();
		}
		awaitTasks();
	}

	/** The lobby as the Earn tab opens it, for a user with the given balance in yuan. */
	private LuckbetActivity lobby(String uid, double balance) {
		// The phone number is "139" followed by the uid, for example "13972001" for uid 72001.
		ApiServer.Account account = loggedIn(uid, "pw", "139" + uid);
		account.balance = balance;
		// The client's minute count is derived from the balance and truncated by the cast. For
		// example, 5 yuan gives 50 minutes and 0.1 yuan gives 1 minute.
		AppConfig.getInstance().balanceMinutes = (int) (balance * 10);
		EarnActivity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
		earn.findViewById(R.id.tv_luckbet).performClick();
		// The intent the Earn screen asked for is started as-is, so the lobby gets the same extras
		// the app would pass.
		Intent intent = shadowOf(earn).getNextStartedActivity();
		return open(LuckbetActivity.class, intent);
	}

	/** The game screen started by the lobby's quick game. */
	private LuckbetGameAct quickGame(String uid, double balance) {
		LuckbetActivity lobby = lobby(uid, balance);
		// Closes the dialog the lobby shows on opening (the rules text checked in the first test)
		// so the quick-game button can be reached.
		clickDialogButton(0);
		lobby.findViewById(R.id.btn_quickGame).performClick();
		Intent game = shadowOf(lobby).getNextStartedActivity();
		return open(LuckbetGameAct.class, game);
	}

	/** Lets the game run, beat by beat, until the result dialog shows. */
	private static void playRound() throws InterruptedException {
		// Allows at most 60 beats of 500 ms of main-looper time, which is 30 simulated seconds.
		// The 100 ms real sleep gives background threads time to deliver server answers. The loop
		// stops early once any dialog text exists. If none appears, it just ends and the caller's
		// assertion fails.
		for (int i = 0; i < 60 && dialogText() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
		}
	}

	@Test
	public void lobbyShowsRulesTablesAndStartsAQuickGame() {
		LuckbetActivity lobby = lobby("72001", 5);
		assertTrue(dialogText().startsWith("1. 每桌5人"));
		GridView tables = (GridView) lobby.findViewById(R.id.gv_tables);
		// Waits until the grid's entry at index 8 carries a tId key, which shows the server's
		// tables have reached the adapter. That entry is then expected to be table 9.
		await(() -> ((Map<?, ?>) tables.getAdapter().getItem(8)).containsKey("tId"));
		assertEquals(9, ((Map<?, ?>) tables.getAdapter().getItem(8)).get("tId"));
		lobby.findViewById(R.id.btn_quickGame).performClick();
		Intent game = shadowOf(lobby).getNextStartedActivity();
		assertEquals(LuckbetGameAct.class.getName(), game.getComponent().getClassName());
		// A quick game passes an empty TABLEID extra rather than a table number.
		assertEquals("", game.getStringExtra("TABLEID"));
	}

	@Test
	public void tooFewMinutesOfferRecharge() {
		// 0.1 yuan gives 1 minute, so the quick game is refused with a dialog and no game intent.
		// Button 1 of that dialog shows the recharge tab and finishes the lobby.
		LuckbetActivity lobby = lobby("72002", 0.1);
		lobby.findViewById(R.id.btn_quickGame).performClick();
		assertTrue(dialogText().contains("余额不足"));
		assertNull(shadowOf(lobby).getNextStartedActivity());
		clickDialogButton(1);
		assertEquals("RechargeActivity", tabShown());
		assertTrue(lobby.isFinishing());
	}

	@Test
	public void roundFillsDrawsAWinnerThenContinueAndLeave() throws Exception {
		LuckbetGameAct game = quickGame("72003", 5);
		playRound();
		// dialogText is the assertion message, so a failure shows which dialog appeared instead.
		assertTrue(dialogText(), dialogText().contains("本局"));
		assertEquals("1", text(game, R.id.tv_historyZongZhanji));
		double balance = ApiServer.accounts.get("72003").balance;
		// Either result of the round is accepted: 5 - 0.2 = 4.8 or 5 + 0.8 = 5.8.
		assertTrue(Math.abs(balance - 4.8) < 0.001 || Math.abs(balance - 5.8) < 0.001);
		// The label is the balance times ten, rounded. For example, 4.8 shows as "48分钟".
		assertTrue(text(game, R.id.tv_myLeftMinute).equals(Math.round(balance * 10) + "分钟"));
		clickDialogButton(0);
		// Button 0 keeps the user in the game, and the stub must show the user seated again.
		await(() -> LuckbetApi.tableOf(72003) >= 0);
		assertTrue(game.findViewById(R.id.btn_leave).isEnabled());
		game.findViewById(R.id.btn_leave).performClick();
		assertTrue(game.isFinishing());
		await(() -> LuckbetApi.tableOf(72003) < 0);
	}

	@Test
	public void leavingMidRoundFreesTheSeatAndStopsPolling() throws Exception {
		LuckbetGameAct game = quickGame("72004", 5);
		// Waiting for the current-player count means the table has answered at least once, so the
		// leave happens during a round.
		await(() -> text(game, R.id.tv_curPerson).length() > 0);
		game.findViewById(R.id.btn_leave).performClick();
		await(() -> LuckbetApi.tableOf(72004) < 0);
		// Five simulated seconds with real pauses give any poll still scheduled a chance to run.
		// The seat must stay free and the balance must stay at 5.0.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
		}
		assertEquals(-1, LuckbetApi.tableOf(72004));
		assertEquals(5.0, ApiServer.accounts.get("72004").balance, 0.001);
	}

	@Test
	public void changeTableSeatsAtAnotherTable() {
		LuckbetGameAct game = quickGame("72007", 5);
		await(() -> LuckbetApi.tableOf(72007) >= 0);
		// The first seat is captured so the change can be shown to land at a different table while
		// the screen stays open.
		int table = LuckbetApi.tableOf(72007);
		game.findViewById(R.id.btn_changeTab).performClick();
		await(() -> LuckbetApi.tableOf(72007) >= 0 && LuckbetApi.tableOf(72007) != table);
		assertFalse(game.isFinishing());
		game.findViewById(R.id.btn_leave).performClick();
		await(() -> LuckbetApi.tableOf(72007) < 0);
	}

	@Test
	public void seatRefusedByTheServerLeavesTheTable() {
		LuckbetActivity lobby = lobby("72005", 5);
		// Only the server's balance is lowered. The client still counts the 50 minutes set by
		// lobby, so it starts the game and the refusal comes from the seat request.
		ApiServer.accounts.get("72005").balance = 0.1;
		lobby.findViewById(R.id.btn_quickGame).performClick();
		LuckbetGameAct game = open(LuckbetGameAct.class, shadowOf(lobby).getNextStartedActivity());
		await(() -> "系统繁忙，请重新进入游戏！".equals(dialogText()));
		clickDialogButton(0);
		assertTrue(game.isFinishing());
		assertEquals(-1, LuckbetApi.tableOf(72005));
	}

	@Test
	public void richListRanksWinnersAndMarksTheUser() {
		loggedIn("72006", "pw", "13972006");
		// Eleven other users with 1000 each rank above the user's 10. The list is expected to end
		// with a "..." row followed by the user's own row in red.
		for (long uid = 800001; uid <= 800011; uid++) {
			LuckbetApi.won.put(uid, 1000);
		}
		LuckbetApi.won.put(72006L, 10);
		LuckbetFuhaobangAct rank = Robolectric.buildActivity(LuckbetFuhaobangAct.class).setup().get();
		ListView list = (ListView) rank.findViewById(R.id.lv_fuhaobang);
		await(() -> list.getAdapter().getCount() > 0);
		int last = list.getAdapter().getCount() - 1;
		assertEquals("...", ((TextView) list.getAdapter().getView(last - 1, null, list).findViewById(R.id.tv_id)).getText().toString());
		TextView own = (TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.tv_id);
		assertEquals("72006", own.getText().toString());
		assertEquals(rank.getResources().getColor(R.color.red), own.getCurrentTextColor());
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}
