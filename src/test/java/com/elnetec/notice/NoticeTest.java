/*
 * Covers the notice side of the app: ad banners, news polling through ElnetecService, popups on
 * the main tabs, the message centre, DialogAct in the background, and upgrade downloads. Before
 * each test, freshStore rebuilds the MessageStore singleton through reflection and empties the
 * stub's news and ad lists. After each test, the service controller is destroyed if one was made.
 * Tests publish news with NoticeApi, then reach the service through send or query, which wait both
 * for a condition and for the service's worker threads before the screens are checked.
 */
package com.elnetec.notice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import com.elnetec.activity.DialogAct;
import com.elnetec.activity.EarnActivity;
import com.elnetec.activity.ExplainActivity;
import com.elnetec.activity.FreeDetailActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.activity.MessageActivity;
import com.elnetec.activity.NewsActivity;
import com.elnetec.activity.NoticeActivity;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnetec.AppTestCase;
import com.elnetec.activity.RegisterActivity;
import com.elnetec.ads.MessageStore;
import com.elnetec.message.MessageItem;
import com.elnetec.service.ElnetecService;
import com.elnetec.social.R;
import com.elnetec.stub.AccountApi;
import com.elnetec.stub.NoticeApi;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.data.DownloadStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ad banners, notice polling, pop-ups, the message centre, DialogAct and the update.
 */
public class NoticeTest extends AppTestCase {

	protected final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<ElnetecService> service;

	@Before
	public void freshStore() throws Exception {
		// The private fields are read so the open database can be closed and the singleton
		// cleared. getInstance must be called before instance is set to null, otherwise it would
		// return a new store rather than the one holding the open database.
		Field instance = MessageStore.class.getDeclaredField("instance");
		Field database = MessageStore.class.getDeclaredField("database");
		instance.setAccessible(true);
		database.setAccessible(true);
		((SQLiteDatabase) database.get(MessageStore.getInstance())).close();
		// With the static field null, the next getInstance builds a new store, which is then
		// opened on the application context.
		instance.set(null, null);
		MessageStore.getInstance().openDatabase(app);
		NoticeApi.news.clear();
		NoticeApi.ads.clear();
	}

	@After
	public void stopService() {
		// service stays null when a test never calls send, for example the banner test.
		if (service != null) {
			service.destroy();
		}
	}

	/** Sends the service an action, as the app does, and waits until the work is done. */
	protected ElnetecService send(String action, BooleanSupplier done, String... extras) {
		// Created once per test and reused, so later actions reach the same service object that
		// query and send return.
		if (service == null) {
			service = Robolectric.buildService(ElnetecService.class).create();
		}
		Intent intent = new Intent(app, ElnetecService.class).setAction(action);
		// Extras come as key/value pairs. For example, "first", "1", "msg", text becomes two
		// string extras, so the count must be even.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Delivers the intent as a start with flags 0 and start id 1.
		service.withIntent(intent).startCommand(0, 1);
		await(done);
		// The thread goes on after what the test waits for (pictures, user key, update check).
		awaitThreads("LoginThread", "NoticeQueryThread");
		return service.get();
	}

	/** Polls the news as the timer does, until the news up to msgId are in. */
	protected ElnetecService query(String uid, int msgId) {
		// The per-user preference file "cn.tallk.preferences." + uid holds the last msgid
		// received. The value compared is the msgId the stub assigned on publishing, not the news
		// id passed to publishNews. In the timer test the two publications are awaited as 1 and 2.
		return send("cn.tallk.notice.query",
				() -> app.getSharedPreferences("cn.tallk.preferences." + uid, Context.MODE_PRIVATE).getInt("msgid", 0) == msgId);
	}

	protected static Dialog shownDialog() {
		// Waits until a dialog both exists and is showing, since a dismissed one stays the latest
		// dialog.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void press(Dialog dialog, int button) {
		((ViewGroup) dialog.findViewById(R.id.dialog_buttons)).findViewWithTag(button).performClick();
	}

	protected static Intent nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Fails at the step that expected a screen, rather than with a null pointer later.
		assertNotNull(next);
		return next;
	}

	protected Notification notification(int id) {
		// Returns null once the notification is cancelled or was never posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	// ---- jobs ----

	@Test
	public void bannerShowsTheServersAdsRotatesThemAndOpensTheLink() {
		NoticeApi.publishAd("RegisterActivity", "a", "http://127.0.0.1/a");
		NoticeApi.publishAd("RegisterActivity", "b", "http://127.0.0.1/b");
		// The first-registration preference is set before the screen is built, since the screen
		// reads it on creation.
		AppUtils.getDefaultPrefs(app).edit().putBoolean("com.ixrozo.first.regist", false).commit();
		Activity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.vffree);
		// One flipper child per ad published for this screen. Waiting for 2 means the server's ads
		// have arrived.
		await(() -> flipper.getChildCount() == 2);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.adsView).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.iv_ads_default).getVisibility());
		ViewGroup dots = (ViewGroup) screen.findViewById(R.id.dotView);
		assertEquals(2, dots.getChildCount());
		// Five seconds of looper time moves the flipper from ad 0 to ad 1. The dot for the shown
		// ad is the one that becomes disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
		flipper.getChildAt(1).performClick();
		assertEquals("http://127.0.0.1/b", nextStarted(screen).getDataString());
	}

	@Test
	public void loginStoresTheKeyAndTheNewsAndAPushOpensItsRow() throws Exception {
		loggedIn("80002", "pw2", "13912000002");
		NoticeApi.publishNews(501, "活动", "push", "充值送话费", "RechargeActivity");
		// Only the msgId of the later news is kept, because login is done once the stored msgid
		// reaches it.
		int last = NoticeApi.publishNews(502, "公告", "center", "新版上线", "").getInt("msgId");
		send("cn.tallk.login", () -> app.getSharedPreferences("cn.tallk.preferences.80002", Context.MODE_PRIVATE).getInt("msgid", 0) == last);
		assertEquals(NoticeApi.userKeys.get("80002"),
				app.getSharedPreferences("cn.tallk.preferences.80002", Context.MODE_PRIVATE).getString("key", null));
		MessageStore store = MessageStore.getInstance();
		assertEquals(1, store.countUnread("80002", "center"));
		// The push notification uses the news id, 501, as its id. The intent saved in its
		// PendingIntent carries the stored MessageItem, whose row id must match the store's row.
		Intent open = shadowOf(notification(501).contentIntent).getSavedIntent();
		assertEquals(FreeDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(store.findRowId("80002", "活动", 501), ((MessageItem) open.getSerializableExtra("data")).getRowId());
		// Opening the detail screen must mark the push row read and cancel notification 501.
		Robolectric.buildActivity(FreeDetailActivity.class, open).setup();
		assertEquals(0, store.countUnread("80002", "push"));
		assertNull(notification(501));
	}

	@Test
	public void timerTickQueriesOnlyNewerNewsAndReplacesAChangedOne() throws Exception {
		loggedIn("80004", "pw4", "13912000004");
		NoticeApi.publishNews(601, "公告", "center", "旧公告", "");
		ElnetecService service = query("80004", 1);
		// Republishing news 601 with a new title gets a new msgId from the stub, 2 here.
		NoticeApi.publishNews(601, "公告", "center", "新公告", "");
		// NoticeTimerTask is not accessible from the test, so its constructor taking the service
		// is fetched by reflection and run once as the timer would.
		Constructor<?> tick = Class.forName("com.elnetec.service.NoticeTimerTask")
				.getDeclaredConstructor(ElnetecService.class);
		tick.setAccessible(true);
		((Runnable) tick.newInstance(service)).run();
		// A tick does not query by itself. It starts the service with the query action, which is
		// checked as the last started service.
		List<Intent> sent = shadowOf(app).getAllStartedServices();
		assertEquals("cn.tallk.notice.query", sent.get(sent.size() - 1).getAction());
		query("80004", 2);
		List<?> rows = MessageStore.getInstance().queryByCategory("80004", "公告", 10);
		// Only one row is left in the category, and it carries the new title, so the changed news
		// replaced the old row.
		assertEquals(1, rows.size());
		assertEquals("新公告", ((MessageItem) rows.get(0)).getTitle());
	}

	@Test
	public void popupsShowOneAtATimeOnTheTabsAndOpenTheirScreen() throws Exception {
		loggedIn("80003", "pw3", "13912000003");
		AppUtils.getDefaultPrefs(app).edit().putBoolean("remind_signin", false).commit();
		Activity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// News 701 is backdated by one minute. The asserts expect 702 to show first and 701 only
		// after 702 is closed.
		NoticeApi.publishNews(701, "公告", "pop", "去看公告", "NoticeActivity").put("date",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000)));
		query("80003", NoticeApi.publishNews(702, "公告", "pop", "知道就好", "").getInt("msgId"));
		Dialog first = shownDialog();
		assertEquals("知道就好", text(first, R.id.dialog_title));
		// Button 0 closes the popup without a screen. Button 1 on 701 starts its target screen
		// from the tabs, after which no pop is unread.
		press(first, 0);
		Dialog second = shownDialog();
		assertEquals("去看公告", text(second, R.id.dialog_title));
		press(second, 1);
		assertEquals(NoticeActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
		assertEquals(0, MessageStore.getInstance().countUnread("80003", "pop"));
		// a pop already read is not queued again with a new one
		query("80003", NoticeApi.publishNews(703, "活动", "pop", "第三条", "").getInt("msgId"));
		assertEquals("第三条", text(shownDialog(), R.id.dialog_title));
		press(ShadowDialog.getLatestDialog(), 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void popActionsOpenTheNewestNoticeAndTheTariffPage() throws Exception {
		loggedIn("80010", "pw10", "13912000010");
		Activity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// A backdated centre notice and a pop that names NoticeActivity. The notice screen opened
		// from the pop is expected to show the centre notice's title, not the pop's.
		NoticeApi.publishNews(1101, "公告", "center", "新版上线", "").put("date",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000)));
		query("80010", NoticeApi.publishNews(1102, "活动", "pop", "新版功能介绍", "NoticeActivity").getInt("msgId"));
		press(shownDialog(), 1);
		Activity notice = Robolectric.buildActivity(NoticeActivity.class, nextStarted(tabs)).setup().get();
		assertEquals("新版上线", text(notice, R.id.tvTitle));
		// A pop naming ExplainActivity opens it, and exactly one view there shows the expenses
		// string.
		query("80010", NoticeApi.publishNews(1103, "活动", "pop", "资费下调", "ExplainActivity").getInt("msgId"));
		press(shownDialog(), 1);
		Activity explain = Robolectric.buildActivity(ExplainActivity.class, nextStarted(tabs)).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		explain.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.expenses),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void messageCentreListsCategoriesOpensOneAndDeletesAMessage() throws Exception {
		loggedIn("80005", "pw5", "13912000005");
		NoticeApi.publishNews(801, "活动", "center", "活动一", "");
		NoticeApi.publishNews(802, "活动", "center", "活动二", "");
		// Two 活动 rows and one 公告 row give two category rows in the centre.
		query("80005", NoticeApi.publishNews(803, "公告", "center", "公告一", "").getInt("msgId"));
		Activity centre = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) centre.findViewById(R.id.llyt_news);
		assertEquals(2, rows.getChildCount());
		View row = rows.getChildAt(0);
		// The order of the category rows is not assumed, so the 活动 row is looked up by its type
		// text.
		if (!"活动".equals(((TextView) row.findViewById(R.id.tv_type)).getText().toString())) {
			row = rows.getChildAt(1);
		}
		ImageView icon = (ImageView) row.findViewById(R.id.iv_icon);
		// Waits until the row icon is a bitmap 64 pixels wide before clicking.
		await(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);
		row.performClick();
		Intent open = nextStarted(centre);
		assertEquals("活动", open.getStringExtra("category"));
		Activity list = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ListView view = (ListView) list.findViewById(R.id.lv_message);
		assertEquals(2, view.getAdapter().getCount());
		// The long-click listener is called directly on position 1. Button 1 of the dialog then
		// removes the row from both the list and the store.
		view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 1);
		press(shownDialog(), 1);
		assertEquals(1, view.getAdapter().getCount());
		assertEquals(1, MessageStore.getInstance().countByCategory("80005", "活动"));
	}

	@Test
	public void inTheBackgroundAPopNewsOpensAloneAndTheCheckInReminderNotifies() throws Exception {
		loggedIn("80006", "pw6", "13912000006");
		// The only running task has another app on top, so the app sees itself in the background.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("other.app", "other.app.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));
		int last = NoticeApi.publishNews(901, "活动", "pop", "充值返还(50%)话费", "NoticeActivity").getInt("msgId");
		// Waits for both the reminder notification, posted with id Integer.MAX_VALUE, and the
		// stored msgid, because either can come last.
		send("cn.tallk.notice.query", () -> notification(Integer.MAX_VALUE) != null
				&& app.getSharedPreferences("cn.tallk.preferences.80006", Context.MODE_PRIVATE).getInt("msgid", 0) == last);
		// In the background, the pop is started as DialogAct from the application. Its cancel
		// button opens NoticeActivity and finishes the dialog screen.
		Activity news = Robolectric.buildActivity(DialogAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("充值返还(50%)话费", ((TextView) news.findViewById(R.id.dialog_msg)).getText().toString());
		news.findViewById(R.id.btnCancel).performClick();
		assertEquals(NoticeActivity.class.getName(), nextStarted(news).getComponent().getClassName());
		assertTrue(news.isFinishing());

		// The reminder notification opens the tabs. After the looper idles, the tabs start
		// DialogAct with the cn.tallk.signin action.
		Intent open = shadowOf(notification(Integer.MAX_VALUE).contentIntent).getSavedIntent();
		Activity tabs = Robolectric.buildActivity(MainTabActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent prompt = nextStarted(tabs);
		assertEquals("cn.tallk.signin", prompt.getAction());
		Activity dialog = Robolectric.buildActivity(DialogAct.class, prompt).setup().get();
		assertEquals("一赚到底：亲，您今天赚话费了吗？", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		dialog.findViewById(R.id.btnOk).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aNewAccountsFirstLoginShowsItsNameAndPasswordAndTheWelcomeNotice() {
		loggedIn("80008", "pw8", "13912000008");
		// The "first" extra makes the tabs start DialogAct with the new account's uid and password
		// in the message.
		Activity tabs = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra("first", "1")).setup().get();
		Activity info = Robolectric.buildActivity(DialogAct.class, nextStarted(tabs)).setup().get();
		String text = ((TextView) info.findViewById(R.id.dialog_msg)).getText().toString();
		assertTrue(text.contains("80008") && text.contains("pw8"));
		info.findViewById(R.id.btnOk).performClick();
		// One second of looper time lets posted work run before finishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(info.isFinishing());
		// A login carrying "first" and "msg" shows a dialog titled 注册成功 with the msg text as its
		// message.
		send("cn.tallk.login", () -> ShadowDialog.getLatestDialog() != null, "first", "1", "msg", "注册送20分钟");
		assertEquals("注册成功", text(shownDialog(), R.id.dialog_title));
		assertEquals("注册送20分钟", text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
	}

	@Test
	public void aNewerUpgradePopsUpDownloadsAndOffersToInstallAnOlderOneDoesNot() throws Exception {
		loggedIn("80007", "pw7", "13912000007");
		Activity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// With version "1.0" a login shows no dialog. Setting "1.2" with upgradeCode 3 brings the
		// upgrade dialog, and its button 1 starts the download.
		AccountApi.version = "1.0";
		login();
		assertNull(ShadowDialog.getLatestDialog());
		AccountApi.version = "1.2";
		AccountApi.upgradeCode = 3;
		login();
		press(shownDialog(), 1);
		AccountApi.version = "1.0";
		AccountApi.upgradeCode = 1;
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// DownloadStore holds the id of the download that was queued. Marking that request
		// successful and broadcasting its completion stands for the finished download.
		long id = DownloadStore.getInstance().getDownloadId(app);
		shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		tabs.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Lets the completion receiver run, which starts the install prompt. Its OK button starts
		// an intent with the package-archive MIME type.
		shadowOf(Looper.getMainLooper()).idle();
		Activity prompt = Robolectric.buildActivity(DialogAct.class, nextStarted(tabs)).setup().get();
		prompt.findViewById(R.id.btnOk).performClick();
		assertEquals("application/vnd.android.package-archive", nextStarted(prompt).getType());
	}

	/** A login as the app tells the service of it; waits for its thread to end. */
	private void login() throws Exception {
		// The condition is met at once, so the wait rests on awaitThreads for the login and
		// notice-query threads inside send.
		send("cn.tallk.login", () -> true);
	}

	@Test
	public void earnMessagePageShowsTheCategoriesAndOpensOne() throws Exception {
		loggedIn("80009", "pw9", "13912000009");
		query("80009", NoticeApi.publishNews(1001, "活动", "center", "活动一", "").getInt("msgId"));
		Activity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) earn.findViewById(R.id.llyt_news);
		assertEquals(1, rows.getChildCount());
		// The single category row shows its unread count, and a click opens that category.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_message_count).getVisibility());
		rows.getChildAt(0).performClick();
		assertEquals("活动", nextStarted(earn).getStringExtra("category"));
		awaitTasks(); // the screen's ad and news-image updates
	}
}
