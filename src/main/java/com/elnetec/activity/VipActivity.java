/*
 * Shows the VIP package from the charge JSON and passes it to RechargeWayActivity when the button
 * is tapped. The JSON comes from the per-user prefs file cn.tallk.charge.<uid>. When that file
 * holds no chargeJson, readChargeText supplies the text instead.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;

import org.json.JSONObject;

/**
 * Opens VIP: shows the VIP package, the first goods of the second group of the cached goods (else
 * of raw/charge), and pays it in RechargeWayActivity.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {

	private JSONObject vipJson;

	@Override
	public final int getTitleRes() {
		return R.string.vip_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vip);
		setTitleBar(getTitleRes(), true);
		try {
			// readChargeText runs even when a saved value exists, because it is the default
			// argument and is evaluated before getString is called.
			String jsonString = getSharedPreferences("cn.tallk.charge." + AppConfig.getInstance().uid,
					MODE_PRIVATE).getString("chargeJson", readChargeText());
			// The path is goodsList[1].list[0], the first goods of the second group. A missing
			// group or entry throws JSONException and lands in the catch.
			vipJson = new JSONObject(jsonString).getJSONArray("goodsList").getJSONObject(1)
					.getJSONArray("list").getJSONObject(0);
			((TextView) findViewById(R.id.tv_name)).setText(vipJson.getString("title"));
			((TextView) findViewById(R.id.tv_money)).setText(vipJson.getInt("price") + "");
			((TextView) findViewById(R.id.tv_gift)).setText(vipJson.getString("detail"));
			// The listener is set only after every field has parsed, so onClick runs only once
			// vipJson is set.
			findViewById(R.id.btn_open_vip).setOnClickListener(this);
		} catch (Exception e) {
			// On failure the error is only logged. The texts keep their layout defaults, and the
			// button gets no listener.
			Log.e("VipActivity", "vip goods exception:" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, RechargeWayActivity.class);
		it.putExtra("json", vipJson.toString());
		startActivityWithAnim(it);
	}
}
