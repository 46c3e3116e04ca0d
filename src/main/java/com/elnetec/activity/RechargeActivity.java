/*
 * Lists recharge packages and opens the payment screen for the one tapped. onCreate renders a list
 * cached in per-user preferences, or from readChargeText when nothing is cached. It then queries
 * the server with a GoodsQueryCallback and schedules a RechargeHandler message. initData turns the
 * JSON into Goods and puts the first package on a highlighted card and the rest in rows. Each view
 * is tagged with its raw JSON object, which onClick forwards as the "json" extra to
 * RechargeWayActivity.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ServerConnector;
import com.ixrozo.lib.model.Goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends AdsActivity implements View.OnClickListener{
	
	private ArrayList<Goods> goodsList;
	private LinearLayout chargeListLayout; 
	private Handler adsHandler;
	private long lastBackPressTime;
	/**
	 * Maps a package tag to its badge icon. "hot" matches in any case and the other tag only
	 * exactly; any other or null tag gives 0, which leaves the image empty.
	 */
	private static int getTagIconRes(Goods goods){
		if("hot".equalsIgnoreCase(goods.tag)){
			return R.drawable.sl_hot;
		}else if("特惠".equals(goods.tag)){
			return R.drawable.sl_tehui;
		}
		return 0;
		
	};
	
	void initData(JSONObject data){
		goodsList=new ArrayList<Goods>();
		// Raw JSON objects are kept in step with goodsList, so index i in both lists describes the
		// same package.
		List goodsJsons=new ArrayList();
		try {
			// Only the first group's "list" is read. If an entry fails to parse, the loop stops
			// there and the packages parsed before it are still shown.
			JSONArray array = data.getJSONArray("goodsList").getJSONObject(0).getJSONArray("list");
			for(int i = 0;i<array.length();i++){
				Goods goods=new Goods();
				JSONObject goodsJson = array.getJSONObject(i);
				// title, gift, detail and tag may be null or absent, since isNull covers both
				// cases; price and type are required.
				goods.title = goodsJson.isNull("title")?null:goodsJson.getString("title");
				goods.gift = goodsJson.isNull("gift")?null:goodsJson.getString("gift");
				goods.price = goodsJson.getInt("price");
				goods.detail = goodsJson.isNull("detail")?null:goodsJson.getString("detail");
				goods.type = goodsJson.getInt("type"); 
				goods.tag = goodsJson.isNull("tag")?null:goodsJson.getString("tag");
				goodsList.add(goods);
				goodsJsons.add(goodsJson);
			}
		} catch (Exception e) {
			Log.e("RechargeActivity", "initData exception:"+e.getMessage());
		} 
		
		
		
		// Nothing is redrawn when no package was parsed.
		if(goodsList.size()>0){
			Goods goods = goodsList.get(0) ;
			View hotView = findViewById(R.id.rlyt_hotmeal);
			((TextView) hotView.findViewById(R.id.tv_money)).setText(goods.price + "");
			((TextView) hotView.findViewById(R.id.tv_name)).setText(goods.title);
			((TextView) hotView.findViewById(R.id.tv_gift)).setText(goods.detail);
			((ImageView) hotView.findViewById(R.id.iv_type)).setImageResource(getTagIconRes(goods));
			hotView.setTag(goodsJsons.get(0));
			hotView.setOnClickListener(this);
			
			// Cleared again so that a later call replaces the rows instead of appending to them.
			chargeListLayout.removeAllViews();
			for(int i=1;i<goodsList.size();i++){
				Goods temp = goodsList.get(i);
				View chargeLayout;
			      chargeLayout= LinearLayout.inflate(this, R.layout.include_charge_item, null);
				TextView name = (TextView) chargeLayout.findViewById(R.id.tv_name);
				TextView gift = (TextView) chargeLayout.findViewById(R.id.tv_gift);
				name.setText(temp.title);
				// Tagged packages get the yellow colour state list and untagged ones the black
				// one.
				name.setTextColor(getResources().getColorStateList(TextUtils.isEmpty(temp.tag)?R.drawable.color_black2white:R.drawable.color_yellow2white));
				gift.setText(temp.detail);
				gift.setVisibility(TextUtils.isEmpty(temp.detail)?View.GONE:View.VISIBLE);
				((TextView) chargeLayout.findViewById(R.id.tv_money)).setText(temp.price+"");
				((ImageView) chargeLayout.findViewById(R.id.iv_type)).setImageResource(getTagIconRes(temp));
				chargeLayout.setTag(goodsJsons.get(i));
				chargeLayout.setOnClickListener(this);
				chargeListLayout.addView(chargeLayout);
				// Row 1 takes the top shape. The last row takes a bottom shape with its divider
				// hidden, and the rest take a middle shape; even rows use gray2 and odd rows
				// gray1. With 4 packages: row 1 is top, row 2 is gray2 mid, row 3 is gray1 bottom.
				// With 2 packages, the single row counts only as top.
				if(i==1){
					chargeLayout.setBackgroundResource(R.drawable.sl_bg_gray_top);
				}else if(i==goodsList.size()-1){
					chargeLayout.setBackgroundResource(i%2==0?R.drawable.sl_bg_gray2_bottom:R.drawable.sl_bg_gray1_bottom);
					chargeLayout.findViewById(R.id.iv_line).setVisibility(View.GONE);
				}else{
					chargeLayout.setBackgroundResource(i%2==0?R.drawable.sl_bg_gray2_mid:R.drawable.sl_bg_gray1_mid);
				}
			}
		}
	}
	
	@Override
	public final int getTitleRes() {
		return R.string.recharge_title;
	}
	public final SharedPreferences getChargePrefs(){
		// One preferences file per user, named with the configured uid.
		return getSharedPreferences("cn.tallk.charge." + AppConfig.getInstance().uid,
				MODE_PRIVATE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_recharge);// 设置充值界面的布局文件
		setTitleBar(getTitleRes(), false);
		
		chargeListLayout = (LinearLayout)findViewById(R.id.ll_charge_list);
		chargeListLayout.removeAllViews();
		
		String jsonString = null;
		try {
			SharedPreferences prefs = getChargePrefs();
			jsonString = prefs.getString("chargeJson", null);
			// Falls back to readChargeText when nothing is cached. Any read or parse failure is
			// only logged, which leaves the list empty.
			if (jsonString == null) {
				jsonString=readChargeText();
			}
			JSONObject json = new JSONObject(jsonString);
			initData(json);
		} catch (Exception e) {
			Log.e("RechargeActivity", "get jsonString exception:\t"+e.getMessage());
		} 
		(new ServerConnector(this, new GoodsQueryCallback(this))).connect();
		loadDefaultAds();

		adsHandler = new RechargeHandler(this);
		// First RechargeHandler message, what = 0, is sent after 2 seconds.
		adsHandler.sendEmptyMessageDelayed(0, 2000L);


	}
	
	@Override
	public void onClick(View v) {
		// Every view registered with this listener carries its package JSON as its tag, set in
		// initData.
		JSONObject val = (JSONObject) v.getTag();
		
		Intent it=new Intent(this,RechargeWayActivity.class);
		it.putExtra("json", val.toString());
		startActivityWithAnim(it);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back is always consumed. A second press within 2.3 seconds of the stored press
			// closes all activities; otherwise a toast asks for another press and its time is
			// stored.
			if(event.getEventTime()-lastBackPressTime<2300L){
				finishAllActivities();
			}else {
				showToast("再按一次退出");
				lastBackPressTime = event.getEventTime();
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
