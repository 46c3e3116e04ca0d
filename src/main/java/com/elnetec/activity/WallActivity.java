package com.elnetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnetec.social.R;

/**
 * Stand-in for the "超级赚话费" offer wall (an ad service, not rebuilt): a fixed list of offers;
 * tapping one reports its award the way the wall does, with the com.ixrozo.adskd.award broadcast.
 */
public class WallActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private String[] awards;

	@Override
	public final int getTitleRes() {
		return R.string.wall_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wall);
		setTitleBar(R.string.wall_title, true);
		awards = getResources().getStringArray(R.array.wall_awards);
		ListView offers = (ListView) findViewById(R.id.lv_offers);
		offers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.wall_offers)));
		offers.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent("com.ixrozo.adskd.award");
		intent.putExtra("award", awards[position]);
		sendBroadcast(intent);
	}
}
