/*
 * Drives the shop screens under Robolectric against items put into ShopApi: listing, buying, a
 * refused buy and the pull-to-refresh list. The static helpers find a ListView inside a container,
 * read the names of its ShopItem rows, fake a vertical drag and read the latest toast. Each shop
 * test first logs a user in with loggedIn, then builds activities and checks what they show.
 * Started activities are taken with RechargeTest.nextStarted and built by hand, since Robolectric
 * only records them.
 */
package com.elnetec.recharge;

import static com.elnetec.recharge.RechargeTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnetec.AppTestCase;
import com.elnetec.activity.ShopActivity;
import com.elnetec.activity.ShopBuyRecoderActivity;
import com.elnetec.activity.ShopDetailActivity;
import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.stub.ShopApi;
import com.ixrozo.extralib.model.ShopItem;
import com.ixrozo.extralib.view.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppTestCase {

	/**
	 * Looks up list_view inside the given container; gives null when the activity has no such
	 * container, which names treats as an empty list.
	 */
	static ListView list(Activity activity, int container) {
		View parent = activity.findViewById(container);
		return parent == null ? null : (ListView) parent.findViewById(R.id.list_view);
	}

	/**
	 * Reads each row's name through the adapter, casting every item to ShopItem; a null list or
	 * adapter gives an empty list instead of throwing, so a poll can run before the list exists.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((ShopItem) adapter.getItem(i)).name);
		}
		return names;
	}

	/**
	 * Sends down, move and up at x 10, 50 ms apart, with the move and up dy pixels below the down;
	 * with dy 300 the finger ends at y 310. All three events use the down time as the gesture
	 * start.
	 */
	static void pull(View list, int dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	/**
	 * String.valueOf turns a missing toast (null) into the text "null", so equals checks on it
	 * never throw.
	 */
	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopListsOpenAndCompletedItemsApartAndHidesDisabledOnes() {
		loggedIn("7101", "pw7101", "13800007101");
		ShopApi.items.add(new ShopApi.Item("t1", "开放商品", "", 5, 3, 1, true));
		ShopApi.items.add(new ShopApi.Item("t2", "售罄商品", "", 5, 3, 3, true));
		ShopApi.items.add(new ShopApi.Item("t3", "下架商品", "", 5, 3, 0, false));
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// Both lists are read only after the open list holds the open item, so the load has
		// finished.
		await(() -> names(list(shop, R.id.shop_list)).contains("开放商品"));
		List<String> open = names(list(shop, R.id.shop_list));
		List<String> completed = names(list(shop, R.id.shop_completed_list));
		assertTrue(!open.contains("售罄商品") && !open.contains("下架商品"));
		assertTrue(completed.contains("售罄商品") && !completed.contains("开放商品") && !completed.contains("下架商品"));
	}

	@Test
	public void buyingAnItemAddsAnOrderThatTheRecordsList() throws Exception {
		ApiServer.Account account = loggedIn("7102", "pw7102", "13800007102");
		account.balance = 100;
		ShopApi.items.add(new ShopApi.Item("t4", "限量商品", "仅一件", 30, 1, 0, true));
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		ListView open = list(shop, R.id.shop_list);
		await(() -> names(open).contains("限量商品"));
		int position = names(open).indexOf("限量商品");
		// The row is clicked at the position found by its name, so the order of the other items
		// does not matter.
		open.performItemClick(null, position, position);
		Intent intent = nextStarted();
		assertEquals(ShopDetailActivity.class.getName(), intent.getComponent().getClassName());
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		assertEquals("价格 30元", text(detail.getWindow().getDecorView(), R.id.tv_price));

		detail.findViewById(R.id.btn_buy).performClick();
		await(() -> toast().equals("购买成功"));
		// A balance of 100 less the price of 30 leaves 70; the item's total was one, so the second
		// tap below must be refused.
		assertEquals(70.0, account.balance, 0);
		assertEquals("仅一件 剩余0", text(detail.getWindow().getDecorView(), R.id.tv_detail));
		detail.findViewById(R.id.btn_buy).performClick();
		await(() -> toast().equals("商品已售完"));

		// A 300-pixel pull on the open list refreshes the shop; the item, now sold out, must move
		// to the completed list.
		pull(open, 300);
		await(() -> names(list(shop, R.id.shop_completed_list)).contains("限量商品"));
		assertTrue(!names(open).contains("限量商品"));

		shop.findViewById(R.id.btn_buy_record).performClick();
		ShopBuyRecoderActivity records = Robolectric.buildActivity(ShopBuyRecoderActivity.class, nextStarted())
				.setup().get();
		// The bought item must show in the completed-record list, while the buy-record list shows
		// its empty view and its text.
		await(() -> names(list(records, R.id.complete_record_list)).contains("限量商品"));
		View buys = records.findViewById(R.id.buy_record_list);
		assertEquals(View.VISIBLE, buys.findViewById(R.id.empty_view).getVisibility());
		assertEquals("暂无购买记录", text(buys, R.id.empty_view));
	}

	@Test
	public void aBuyTheServerRefusesShowsItsReasonAndAddsNoOrder() throws Exception {
		loggedIn("7103", "pw7103", "13800007103");
		ShopApi.items.add(new ShopApi.Item("t5", "贵重商品", "", 10, 5, 0, true));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
		// The detail screen is opened straight from an intent carrying a ShopItem built from JSON,
		// skipping the shop list; the account's balance is not raised here, and the toast must
		// carry the server's reason.
		intent.putExtra("shop", new ShopItem(new JSONObject("{id:'t5',name:'贵重商品',price:10,total:5,sold:0,enabled:true}")));
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.btn_buy).performClick();
		await(() -> toast().equals("余额不足, 请先充值"));
		// No order may carry this user's id, so the refused buy must leave ShopApi.orders without
		// one for 7103.
		for (ShopApi.Order order : ShopApi.orders) {
			assertTrue(!order.uid.equals("7103"));
		}
	}

	@Test
	public void aPullRefreshesOnlyWhenLongEnoughAndOnceUntilItEnds() {
		// The view is built without an activity and driven only by pull; refreshes are counted in
		// a one-slot array because a lambda can only capture effectively final locals.
		PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
		int[] refreshes = { 0 };
		list.setOnRefreshListener(() -> refreshes[0]++);
		// A 30-pixel pull is too short to count; of the two 300-pixel pulls only the first
		// refreshes, since the list stays refreshing until onRefreshComplete, after which a third
		// pull counts again.
		pull(list, 30);
		assertEquals(0, refreshes[0]);
		pull(list, 300);
		pull(list, 300);
		assertEquals(1, refreshes[0]);
		list.onRefreshComplete();
		pull(list, 300);
		assertEquals(2, refreshes[0]);
	}
}
