/*
 * Puts two ShopFragments into the layout and starts the first "shop_items" load behind a progress
 * dialog. ServerConnector then calls request off the UI thread and handleResult on it.
 * handleResult builds ShopItems from the response and hands the same full list to both fragments.
 * Pull refreshes come back through loadItems and take the same path without the dialog.
 */
package com.ixrozo.extralib.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrozo.extralib.LayoutIds;
import com.ixrozo.extralib.ResIds;
import com.ixrozo.extralib.fragment.ShopFragment;
import com.ixrozo.extralib.model.ShopItem;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;
import com.ixrozo.lib.ServerConnector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop: the items not completed and the completed ones in two lists, loaded from the server
 * ("shop_items"), and a button to the buy records.
 */
public abstract class BaseShopActivity extends BaseActivity implements GoodsCallback, View.OnClickListener {

	private final ShopFragment shopFragment = new ShopFragment(false);
	private final ShopFragment completedFragment = new ShopFragment(true);
	/**
	 * True only while the load started in onCreate is pending. loadItems does not set it, so
	 * refreshes skip the dialog and the toast.
	 */
	private boolean progressShown;

	protected abstract void showProgress(String message);

	protected abstract void dismissProgress();

	public abstract Class getDetailActivityClass();

	public abstract Class getBuyRecordActivityClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_shop);
		getSupportFragmentManager().beginTransaction().replace(ResIds.shop_list, shopFragment)
				.replace(ResIds.shop_completed_list, completedFragment).commit();
		findViewById(ResIds.btn_buy_record).setOnClickListener(this);
		progressShown = true;
		showProgress("正在加载...");
		loadItems();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, getBuyRecordActivityClass()));
	}

	public void loadItems() {
		// The activity is both the context and the GoodsCallback, so results come back to
		// handleResult below.
		new ServerConnector(this, this).connect();
	}

	@Override
	public Object request() {
		return ApiClient.getInstance().request("shop_items");
	}

	@Override
	public void handleResult(Object result) {
		String error = null;
		// Any exception, including a null or non-JSONObject result, a missing key or a bad item,
		// falls through to the network error text.
		try {
			JSONObject json = (JSONObject) result;
			if (json.getInt("result") == 0) {
				List<ShopItem> items = new ArrayList<ShopItem>();
				JSONArray list = json.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					items.add(new ShopItem(list.getJSONObject(i)));
				}
				shopFragment.setRecords(items);
				// Both fragments get the identical list; any split between them is left to the
				// fragment.
				completedFragment.setRecords(items);
			} else {
				error = json.getString("reason");
			}
		} catch (Exception e) {
			error = "与服务器连接失败, 请检查网络!";
		}
		// The first load shows its own error; a pull's error is shown by its list.
		if (progressShown) {
			progressShown = false;
			dismissProgress();
			if (error != null) {
				showMessage(error);
			}
		}
		// Every result, including the first load's, is passed on, so each fragment can end its
		// pending pull.
		shopFragment.onResult(error);
		completedFragment.onResult(error);
	}
}
