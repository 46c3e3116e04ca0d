package com.elnetec.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.ServerConnector;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lucky draw page: the nine-grid prize image, the prizes left, recent hits, the period and the
 * draws left. From here the user draws, buys draws, and opens the records and the rules.
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener {
	int lotteryId = 0;
	int leftCount = 0;
	String startTime;
	String endTime;
	JSONArray hitList;
	JSONArray prizeCountList;
	int[] prizeCounts;
	Bitmap prizeBitmap;
	CharSequence currentPrize;
	ImageView prizeImage;
	TextView resultText;
	View emptyView;
	View rollView;
	Runnable rollRunnable;
	View timeLayout;
	TextView startTimeView;
	TextView endTimeView;
	TextView leftCountView;
	private TextView prizeCountView;

	// One line per hit, e.g. "恭喜10001抽中1元话费".
	static CharSequence formatHitList(JSONArray hits) throws JSONException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < hits.length(); i++) {
			JSONObject hit = hits.getJSONObject(i);
			sb.append(i == 0 ? "" : "\n").append("恭喜").append(hit.getString("uid")).append("抽中").append(hit.getString("name"));
		}
		return sb.toString();
	}

	/**
	 * Runs on the loader's worker thread. The image is kept in a file named after the lottery id,
	 * so it is fetched once per lottery.
	 */
	final void downloadPrizeImage(String url, String key) throws IOException {
		String fileName = "lottery_" + key;
		if (!getFileStreamPath(fileName).exists()) {
			byte[] data = ApiClient.httpGet(url);
			if (data == null) {
				return;
			}
			OutputStream out = openFileOutput(fileName, MODE_PRIVATE);
			out.write(data);
			out.close();
		}
		prizeBitmap = BitmapFactory.decodeFile(getFileStreamPath(fileName).getPath());
	}

	// The prizes left in each cell of the grid, in grid order.
	final void showPrizeCounts(int[] counts) {
		StringBuffer sb = new StringBuffer("奖品剩余：");
		for (int i = 0; i < counts.length; i++) {
			sb.append(i == 0 ? "" : " / ").append(counts[i]);
		}
		prizeCountView.setText(sb.toString());
	}

	final void loadPage() {
		showProgressDialog("", "正在连接服务器...", false);
		startPageEvent("lottery", "page");
		rollView.removeCallbacks(rollRunnable);
		new ServerConnector(this, new LotteryPageLoader(this)).connect();
	}

	@Override
	public final int getTitleRes() {
		return R.string.lottery;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_draw:
			showProgressDialog("", "正在抽奖...", false);
			startPageEvent("lottery", "draw");
			new LotteryDrawTask(this).execute();
			break;
		case R.id.tv_left_count:
			startActivityByClass(LotteryNumActivity.class);
			break;
		case R.id.tv_record:
			startActivityByClass(LotteryRecordAct.class);
			break;
		case R.id.tv_rule:
			// The rules are cached per lottery.
			getDefaultPrefs().edit().putString("drawing", lotteryId + "").commit();
			startActivityByClass(LotteryRuleAct.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lottery);
		setTitleBar(R.string.lottery, true);
		prizeImage = (ImageView) findViewById(R.id.iv_prize);
		prizeCountView = (TextView) findViewById(R.id.tv_prize_count);
		resultText = (TextView) findViewById(R.id.tv_hit_list);
		emptyView = findViewById(R.id.tv_no_hit);
		timeLayout = findViewById(R.id.ll_time);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		leftCountView = (TextView) findViewById(R.id.tv_left_count);
		rollView = resultText;
		rollRunnable = new LotteryRollRunnable(resultText);
		int[] ids = { R.id.btn_draw, R.id.tv_left_count, R.id.tv_record, R.id.tv_rule };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, so draws bought on the exchange page show at once.
		loadPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rollView.removeCallbacks(rollRunnable);
	}
}
