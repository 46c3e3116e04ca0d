/*
 * Builds the page of the user's own draws: onCreate hides the tvcharts and lincharts views, sets a
 * LotteryRecordAdapter on the list, shows a progress dialog, logs a page event and starts
 * LotteryRecordTask.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elnetec.social.R;

import org.json.JSONArray;

/**
 * The user's own draws: time and prize, or the empty tip.
 */
public class LotteryRecordAct extends BaseActivity {
	JSONArray records;
	LotteryRecordAdapter logAdapter;

	@Override
	public final int getTitleRes() {
		return R.string.lottery_record;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lottery_record);
		setTitleBar(R.string.lottery_record, true);
		findViewById(R.id.tvcharts).setVisibility(View.GONE);
		findViewById(R.id.lincharts).setVisibility(View.GONE);
		logAdapter = new LotteryRecordAdapter(this);
		((ListView) findViewById(R.id.lvcharts)).setAdapter(logAdapter);
		showProgressDialog("", "正在连接服务器...", true);
		startPageEvent("lottery", "record");
		// The records load only in onCreate, so a return to this screen does not reload them,
		// unlike the lottery page, which reloads in onResume.
		new LotteryRecordTask(this).execute();
	}
}
