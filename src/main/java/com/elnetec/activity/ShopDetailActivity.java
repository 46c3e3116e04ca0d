/*
 * Shows the one shop item passed in the intent and buys it when the button is tapped. The tap
 * starts a ServerConnector with this activity as its callback. request builds the shop_buy call
 * with the item id, and handleResult reads the JSON answer, redrawing the item from the server's
 * copy on success.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.extralib.model.ShopItem;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;
import com.ixrozo.lib.ServerConnector;

import org.json.JSONObject;

/**
 * A shop item (extra "shop"); its button buys one ("shop_buy"), and the server's answer is shown.
 */
public class ShopDetailActivity extends com.ixrozo.extralib.actvity.BaseActivity implements GoodsCallback,
		View.OnClickListener {

	private ShopItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		item = (ShopItem) getIntent().getSerializableExtra("shop");
		showItem();
		findViewById(R.id.btn_buy).setOnClickListener(this);
	}

	/**
	 * Remaining stock is total minus sold: total 100 and sold 30 show 剩余70.
	 */
	private void showItem() {
		((TextView) findViewById(R.id.tv_name)).setText(item.name);
		((TextView) findViewById(R.id.tv_price)).setText("价格 " + item.price + "元");
		((TextView) findViewById(R.id.tv_detail)).setText(item.detail + " 剩余" + (item.total - item.sold));
	}

	@Override
	public void onClick(View v) {
		new ServerConnector(this, this).connect();
	}

	@Override
	public Object request() {
		ContentValues values = new ContentValues();
		values.put("id", item.id);
		return ApiClient.getInstance().requestWithParams("shop_buy", values);
	}

	@Override
	public void handleResult(Object result) {
		try {
			JSONObject json = (JSONObject) result;
			// A result of 0 means success. The answer's item then replaces the local one, so price
			// and stock are redrawn from the server's values. Any other result shows the server's
			// reason text.
			if (json.getInt("result") == 0) {
				item = new ShopItem(json.getJSONObject("item"));
				showItem();
				showMessage("购买成功");
			} else {
				showMessage(json.getString("reason"));
			}
		} catch (Exception e) {
			showMessage("与服务器连接失败, 请检查网络!");
		}
	}
}
