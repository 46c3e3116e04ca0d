/*
 * Shows a lobby grid of nine betting tables, a player count, a winner count and a scrolling
 * marquee, and opens LuckbetGameAct for a chosen table or for a quick game. onResume starts an
 * EnterRoomTask through queryTables, and onPause cancels the running one. Winners come from
 * BetPrizeListTask, which loads in onCreate and again when the game screen or the rank screen
 * returns. The marquee runnable posted on handler is removed before each screen change in this
 * file and in onDestroy. Entering a game needs a balanceLevel of at least 2, read from AppConfig.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LuckbetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String marqueeText = null;
	/**
	 * Nine maps, one per grid cell. onItemClick reads pCount as an Integer and tId from the same
	 * map, so each entry must keep pCount as an Integer.
	 */
	List<Map<String, Object>> tableList = null;
	boolean pendingRefresh = false;
	int currentPlayerCount = 0;
	int winnerCount = 0;
	LuckbetTableAdapter tableAdapter;
	int roomId = 0;
	String selectedTableId = "";
	int selectedPlayerCount = 0;
	String sessionId = "";
	/**
	 * Copied from AppConfig balanceMinutes in onCreate and in onActivityResult. enterGame asks for
	 * a recharge while it is below 2.
	 */
	private int balanceLevel = 0;
	long pollInterval = 5000;
	long queryInterval = 5000;
	/**
	 * Makes queryTables show the connecting dialog on its first call only.
	 */
	private boolean firstConnect = true;
	JSONArray winnersJson;
	JSONArray tablesJson;
	private TextView betRuleView;
	private Button quickGameButton;
	TextView curPersonNumView;
	TextView curWinPersonNumView;
	private GridView tablesGrid;
	private ImageView fuHaoBangButton;
	TextView marqueeView;
	private ImageView backButton;
	/**
	 * The latest EnterRoomTask, kept so that the next queryTables call or onPause can cancel it.
	 */
	private AsyncTask queryTask;

	/**
	 * Builds nine placeholder entries with pCount 0 and no tId, so the adapter has nine cells from
	 * the start.
	 */
	private void initTables() {
		tableList = new ArrayList();

		for (int i = 0; i < 9; ++i) {
			Map item = new HashMap();
			item.put("pCount", 0);
			tableList.add(item);
		}

	}

	/**
	 * Shows the rule text in a dialog, but skips showing it once the activity is finishing.
	 */
	private void showRuleDialog() {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle("规则");
		dialog.setMessage(getResString(R.string.luckbetrule));
		dialog.setConfirmButton(R.string.comm_ok);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * tableId is empty for a quick game and holds the grid table's id otherwise. Below balance
	 * level 2 only the recharge dialog appears and no game starts.
	 */
	final void enterGame(final String tableId) {
		if (this.balanceLevel < 2) {
			showMultiButtonDialog("对不起，您的账户余额不足，\n请充值后再试！", getResString(R.string.comm_cancel),
					new String[] { "充值" }).setOnButtonClickListener(new LuckbetRechargeDialogListener(this));
		} else {
			// Stops the marquee scroll while the game screen is on top. onActivityResult with
			// request code 0 reloads the winners afterwards.
			this.handler.removeCallbacks(this.marqueeTask);
			Intent intent = new Intent(LuckbetActivity.this, LuckbetGameAct.class);
			intent.putExtra("SID", this.sessionId);
			intent.putExtra("ROOMID", this.roomId);
			intent.putExtra("TABLEID", tableId);
			this.startActivityForResult(intent, 0);
		}

		return;
	}

	/**
	 * Cancels any earlier EnterRoomTask before starting a new one, so two queries started here
	 * never run side by side. The new task gets the start time in milliseconds. onResume calls
	 * this each time the screen comes back.
	 */
	final void queryTables() {
		if (this.firstConnect) {
			this.firstConnect = false;
			showProgressDialog("", "正在连接服务器...", false);
		}

		if (this.queryTask != null) {
			this.queryTask.cancel(true);
		}

		long startTime = System.currentTimeMillis();

		this.startPageEvent("luckbet", "query");
		queryTask = new EnterRoomTask(this, startTime);
		queryTask.execute();

		return;
	}

	/**
	 * Starts a fresh BetPrizeListTask on each call, from onCreate and from onActivityResult.
	 */
	private void loadWinners() {
		new BetPrizeListTask(this).execute();
	}

	@Override
	public final int getTitleRes() {
		return R.string.luckEarnPhoneFare;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-read on return, so enterGame checks the value AppConfig holds after the game or rank
		// screen has closed.
		this.balanceLevel = AppConfig.getInstance().balanceMinutes;
		// Request code 0 is the game screen and 1 is the rank screen. Both reload the winners
		// whatever the result code is.
		if (requestCode == 1 || requestCode == 0) {
			this.loadWinners();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_betRule:
			showRuleDialog();
			break;
		case R.id.iv_fuHaoBang:
			// Stops the marquee scroll before the rank list opens. It comes back with request code 1.
			this.handler.removeCallbacks(this.marqueeTask);
			Intent intent = new Intent(LuckbetActivity.this, LuckbetFuhaobangAct.class);
			LuckbetActivity.this.startActivityForResult(intent, 1);
			break;
		case R.id.btn_quickGame:
			// An empty table id marks the quick game.
			enterGame("");
			break;
		case R.id.iv_title_back:
			this.handler.removeCallbacks(this.marqueeTask);
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_luckbet);
		this.setTitleBar(R.string.luckEarnPhoneFare, true);
		this.balanceLevel = AppConfig.getInstance().balanceMinutes;
		this.backButton = (ImageView) this.findViewById(R.id.iv_title_back);
		this.sessionId = AppUtils.getDefaultPrefs(LuckbetActivity.this).getString("SID", "");
		this.fuHaoBangButton = (ImageView) this.findViewById(R.id.iv_fuHaoBang);
		this.betRuleView = (TextView) this.findViewById(R.id.tv_betRule);
		this.tablesGrid = (GridView) this.findViewById(R.id.gv_tables);
		this.marqueeView = (TextView) this.findViewById(R.id.tv_guangGaoPai);
		this.quickGameButton = (Button) this.findViewById(R.id.btn_quickGame);
		this.curPersonNumView = (TextView) this.findViewById(R.id.tv_curPersonNum);
		// Both counters are still 0 at this point, so these texts start with zeros inside the
		// colored font tags that Html.fromHtml renders.
		this.curPersonNumView
				.setText(Html.fromHtml("\u5F53\u524D\u6E38\u620F\u4EBA\u6570\uFF1A<font color=\'#fff000\'>"
						+ this.currentPlayerCount + "</font>\u4EBA"));
		this.curWinPersonNumView = (TextView) this.findViewById(R.id.tv_curWinPersonNum);
		this.curWinPersonNumView
				.setText(Html.fromHtml("\u5DF2\u6709<font color=\'#fff000\'>"
						+ this.winnerCount
						+ "</font>\u4EBA\u83B7\u5F97<font color=\'#fff000\'>10\u5206\u949F</font>\u5956\u52B1"));
		// Only the stored text "true" counts as seen. Any other value shows the rule dialog and
		// then saves the flag, so the dialog appears on first entry only.
		boolean firstComed = "true".equals(AppUtils.getDefaultPrefs(LuckbetActivity.this).getString("isFirstComed", ""));
		SharedPreferences.Editor editor = AppUtils.getDefaultPrefs(LuckbetActivity.this).edit();
		if (firstComed) {
		} else {
			this.showRuleDialog();
			editor.putString("isFirstComed", "true").commit();
		}

		this.initTables();
		this.tableAdapter = new LuckbetTableAdapter(this);
		this.tablesGrid.setAdapter(this.tableAdapter);
		// A transparent selector hides the grid's default highlight on touch.
		this.tablesGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Without a network only a message appears and winners are not loaded. The table query
		// still runs from onResume.
		if (!AppUtils.isNetworkConnected()) {
			this.showSimpleDialog(this.getResString(R.string.noNet));
		} else {
			this.loadWinners();
		}

		this.fuHaoBangButton.setOnClickListener(this);
		this.betRuleView.setOnClickListener(this);
		this.quickGameButton.setOnClickListener(this);
		this.tablesGrid.setOnItemClickListener(this);
		this.backButton.setOnClickListener(this);
		return;
	}

	/**
	 * Both are created with the activity. marqueeTask is the scroll runnable that each screen
	 * change here removes from handler.
	 */
	Handler handler = new Handler();
	Runnable marqueeTask = new LuckbetScrollRunnable(this);


	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.handler.removeCallbacks(this.marqueeTask);
	}

	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
		// The checkbox below stores noTishi as "true" or as an empty string. Only "true" skips the
		// confirm dialog.
		boolean noTishi = "true".equals(AppUtils.getDefaultPrefs(LuckbetActivity.this).getString("noTishi", ""));
		// Concatenating with "" turns a missing tId into the text null, as happens with the
		// placeholder entries.
		this.selectedTableId = "" + this.tableList.get(position).get("tId");
		// pCount must be an Integer, as initTables stores it.
		this.selectedPlayerCount = Integer.class.cast(this.tableList.get(position).get("pCount")).intValue();
		if (!noTishi) {
			View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_luckbet, null);
			final CheckBox noShowBox = (CheckBox) dialogView.findViewById(R.id.cb_noshow);
			Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
			Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setContentView(dialogView);
			dialog.show();
			noShowBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// The choice is saved at once, even if the user then cancels the dialog.
						AppUtils.getDefaultPrefs(LuckbetActivity.this).edit().putString("noTishi", "true").commit();
					} else {
						AppUtils.getDefaultPrefs(LuckbetActivity.this).edit().putString("noTishi", "").commit();
					}

				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// A count of 5 means the table is full. Any other count goes on to enterGame
					// and its balance check.
					if (LuckbetActivity.this.selectedPlayerCount == 5) {
						LuckbetActivity.this.showSimpleDialog("本桌人数已满,请选择其它桌！");
					} else {
						LuckbetActivity.this.enterGame(LuckbetActivity.this.selectedTableId);
					}
				}
			});
		} else if (this.selectedPlayerCount == 5) {
			this.showSimpleDialog("本桌人数已满,请选择其它桌！");
		} else {
			this.enterGame(this.selectedTableId);
		}

		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// Removes any pending scroll first so only one stays queued. It then shows the
			// marquee text again and resumes scrolling after 3000 ms.
			this.handler.removeCallbacks(marqueeTask);
			marqueeView.setText(marqueeText);
			handler.postDelayed(marqueeTask, 3000);
		}
		// The scroll is removed before finishing so the runnable cannot fire on a closed screen.
		// The key still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.handler.removeCallbacks(marqueeTask);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the current table query when the screen leaves the front. onResume starts a new
		// one through queryTables.
		if (this.queryTask != null) {
			Log.w("LuckbetActivity", "----------------- queryBetTabTask cancel -----------------");
			this.queryTask.cancel(true);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.queryTables();
	}
}
