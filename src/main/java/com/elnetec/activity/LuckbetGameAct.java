/*
 * Runs one table of the bet game for the session, room and table id that LuckbetActivity puts in
 * the intent. queryRound starts a RoundTableTask and loadInfo starts a LuckbetInfoTask. The static
 * helpers take the activity and update five player slots, five red balls, the countdown image and
 * the minutes shown. showWinner posts countdownTask on handler. startRollThread sets
 * actionInProgress and runs rollTask on a new thread, and clearActionInProgress resets the flag.
 * While the flag is set, the change-table, leave and back controls do nothing. Leaving goes
 * through leaveRoom, which starts a QuitBetTask.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class LuckbetGameAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Set only by startRollThread and cleared only by clearActionInProgress. While it is true,
	 * onClick and onKeyDown ignore change table, leave and back.
	 */
	boolean actionInProgress = false;
	int state;
	private final int stateWaiting = 1;
	private final int stateRunning = 2;
	long pollInterval = 5000;
	JSONArray winnersJson;
	long retryInterval = 5000;
	String sessionId = "";
	int roomId = 0;
	String tableId = "";
	JSONArray playersJson;
	/**
	 * Starts at -100, outside the ball positions 1 to 5.
	 */
	int lastResult = -100;
	String winnerId = null;

	int gameStatus = -1;

	int balanceLevel = 0;
	String dialogMessage = null;
	long myUid = 0;
	TextView player1IdView;
	TextView player2IdView;
	TextView player3IdView;
	TextView player4IdView;
	TextView player5IdView;
	TextView player1MinuteView;
	TextView player2MinuteView;
	TextView player3MinuteView;
	TextView player4MinuteView;
	TextView player5MinuteView;

	TextView curPersonView;

	ImageView countdownImage;
	int todayWins;
	int todayCount;

	TextView myIdView;
	TextView myLeftMinuteView;

	TextView historyTotalView;

	TextView historyWinView;

	int totalCount;
	int totalWins;

	/**
	 * showLeftMinutes reads minutesList only when it holds exactly five entries, one per slot.
	 */
	List playerIds = null;
	List minutesList = null;
	private TextView betRuleView;
	Button changeTabButton;
	Button leaveButton;
	/**
	 * The latest RoundTableTask. queryRound cancels it before starting a new one, and onDestroy
	 * cancels it too.
	 */
	private AsyncTask queryTask;
	private boolean firstLoad = true;
	ImageView backButton;

	TextView marqueeView;
	ImageView redBall1View;
	ImageView redBall2View;
	ImageView redBall3View;
	ImageView redBall4View;
	ImageView redBall5View;
	LinearLayout player1Layout;
	LinearLayout player2Layout;
	LinearLayout player3Layout;
	LinearLayout player4Layout;
	LinearLayout player5Layout;
	LinearLayout gamesTishiLayout;
	TextView todayTotalView;
	TextView todayWinView;

	/**
	 * actionInProgress is set before the thread starts, so a tap that arrives while the thread
	 * spins up is already blocked.
	 */
	static void startRollThread(LuckbetGameAct act) {
		act.actionInProgress = true;
		new Thread(act.rollTask).start();
	}

	// returns a random number in [min, max]
	private int randomInRange(int min, int max) {
		Random random = new Random();
		// Draws from 0 to max and retries recursively while the draw is below min. For example,
		// min 1 and max 5 rejects 0 and returns one of 1 to 5. max must be at least 0, because
		// nextInt needs a positive bound.
		int s = random.nextInt(max + 1);
		if (s < min) {
			return randomInRange(min, max);
		} else {
			return s;
		}
	}

	/**
	 * Static entry to randomInRange for code that holds only the activity.
	 */
	static int pickRandom(LuckbetGameAct act, int min, int max) {
		return act.randomInRange(min, max);
	}

	/**
	 * Action 1 keeps this screen open, and any other action finishes it before QuitBetTask starts.
	 * QuitBetTask receives the same action value.
	 */
	private void leaveRoom(int action) {
		if(action!=1){
			finish();
		}
		new QuitBetTask(this, action).execute();
	}

	/**
	 * Numbers 0 to 3 pick a digit image. Any other number clears the image with resource 0.
	 */
	static void showCountdownNumber(LuckbetGameAct act, int number) {
		switch (number) {
		case 0:
			act.countdownImage.setImageResource(R.drawable.ic_num0);
			break;
		case 1:
			act.countdownImage.setImageResource(R.drawable.ic_num1);
			break;
		case 2:
			act.countdownImage.setImageResource(R.drawable.ic_num2);
			break;
		case 3:
			act.countdownImage.setImageResource(R.drawable.ic_num3);
			break;
		default:
			act.countdownImage.setImageResource(0);
			break;
		}
	}

	/**
	 * Shows the connecting dialog on the first call only. Cancels the previous RoundTableTask so
	 * that only the newest one started here stays active, and passes the start time in
	 * milliseconds.
	 */
	final void queryRound() {
		if (firstLoad) {
			firstLoad = false;
			showProgressDialog("", "正在连接服务器...", false);
		}

		if (this.queryTask != null) {
			queryTask.cancel(true);
		}

		long startTime = System.currentTimeMillis();
		startPageEvent("luckbet", "query");
		queryTask = new RoundTableTask(this, startTime);
		queryTask.execute();
	}

	/**
	 * position is 1-based (1 to 5), and anything outside that range fails on the array index.
	 * light 1 sets the red ball and any other value clears it.
	 */
	private void setBallLight(int position, int light) {
		// Maps position 1 to redBall1View through position 5 to redBall5View.
		ImageView redBalls[] = new ImageView[5];
		redBalls[0] = redBall1View;
		redBalls[1] = redBall2View;
		redBalls[2] = redBall3View;
		redBalls[3] = redBall4View;
		redBalls[4] = redBall5View;
		for (int i = 0; i < redBalls.length; i++) {
			redBalls[position - 1].setBackgroundResource(light == 1 ? R.drawable.ic_hongqiu : 0);
		}
	}

	LuckbetUiHandler uiHandler = new LuckbetUiHandler(this);

	final void loadInfo() {
		new LuckbetInfoTask(this).execute();
	}

	// lights only the ball at the given position (1-5)
	static void highlightBall(LuckbetGameAct act, int position) {
		act.redBall1View.setBackgroundResource(position == 1 ? R.drawable.ic_hongqiu : 0);
		act.redBall2View.setBackgroundResource(position == 2 ? R.drawable.ic_hongqiu : 0);
		act.redBall3View.setBackgroundResource(position == 3 ? R.drawable.ic_hongqiu : 0);
		act.redBall4View.setBackgroundResource(position == 4 ? R.drawable.ic_hongqiu : 0);
		// Position 5 uses the inverted test but follows the same rule. A position outside 1 to 5
		// clears all five balls.
		act.redBall5View.setBackgroundResource(position != 5 ? 0 : R.drawable.ic_hongqiu);
	}

	static void clearActionInProgress(LuckbetGameAct act) {
		act.actionInProgress = false;
	}

	/**
	 * Shows dialogMessage with two buttons, and LuckbetContinueCallback handles the press. The
	 * listener is attached only when showMultiButtonDialog returns a dialog.
	 */
	static void showResultDialog(LuckbetGameAct act) {
		MessageDialog dialog = act.showMultiButtonDialog(act.dialogMessage, "继续玩", new String[] { "退出本桌" });
		if (dialog != null) {
			dialog.setOnButtonClickListener(new LuckbetContinueCallback(act));
		}
	}

	static void showLeftMinutes(LuckbetGameAct act) {
		int i = 0;
		TextView[] minuteViews = { act.player1MinuteView, act.player2MinuteView, act.player3MinuteView,
				act.player4MinuteView, act.player5MinuteView };
		// A list that is null or not exactly five long leaves the views unchanged. The fifth value
		// is also written to myLeftMinuteView, so slot 5 and that view show the same minutes.
		if (act.minutesList != null && act.minutesList.size() == 5) {
			for (; i < act.minutesList.size(); i++) {
				minuteViews[i].setText(act.minutesList.get(i) + "分钟");
				if (i == 4) {
					act.myLeftMinuteView.setText(act.minutesList.get(i) + "分钟");
				}
			}
			return;
		}
	}

	// shows the player slots for the given number of players; the last slot is always shown
	static void showPlayers(LuckbetGameAct act, int playerCount) {
		// For example, a count of 3 shows slots 1, 2 and 5, lights balls 1, 2 and 5, and hides the
		// rest. A count outside 1 to 5 changes nothing.
		switch (playerCount) {
		case 1:
			act.player1Layout.setVisibility(View.INVISIBLE);
			act.player2Layout.setVisibility(View.INVISIBLE);
			act.player3Layout.setVisibility(View.INVISIBLE);
			act.player4Layout.setVisibility(View.INVISIBLE);
			act.player5Layout.setVisibility(View.VISIBLE);
			act.setBallLight(1, -1);
			act.setBallLight(2, -1);
			act.setBallLight(3, -1);
			act.setBallLight(4, -1);
			act.setBallLight(5, 1);
			break;
		case 2:
			act.player1Layout.setVisibility(View.VISIBLE);
			act.player2Layout.setVisibility(View.INVISIBLE);
			act.player3Layout.setVisibility(View.INVISIBLE);
			act.player4Layout.setVisibility(View.INVISIBLE);
			act.player5Layout.setVisibility(View.VISIBLE);
			act.setBallLight(1, 1);
			act.setBallLight(2, -1);
			act.setBallLight(3, -1);
			act.setBallLight(4, -1);
			act.setBallLight(5, 1);
			break;
		case 3:
			act.player1Layout.setVisibility(View.VISIBLE);
			act.player2Layout.setVisibility(View.VISIBLE);
			act.player3Layout.setVisibility(View.INVISIBLE);
			act.player4Layout.setVisibility(View.INVISIBLE);
			act.player5Layout.setVisibility(View.VISIBLE);
			act.setBallLight(1, 1);
			act.setBallLight(2, 1);
			act.setBallLight(3, -1);
			act.setBallLight(4, -1);
			act.setBallLight(5, 1);
			break;
		case 4:
			act.player1Layout.setVisibility(View.VISIBLE);
			act.player2Layout.setVisibility(View.VISIBLE);
			act.player3Layout.setVisibility(View.VISIBLE);
			act.player4Layout.setVisibility(View.INVISIBLE);
			act.player5Layout.setVisibility(View.VISIBLE);
			act.setBallLight(1, 1);
			act.setBallLight(2, 1);
			act.setBallLight(3, 1);
			act.setBallLight(4, -1);
			act.setBallLight(5, 1);
			break;
		case 5:
			act.player1Layout.setVisibility(View.VISIBLE);
			act.player2Layout.setVisibility(View.VISIBLE);
			act.player3Layout.setVisibility(View.VISIBLE);
			act.player4Layout.setVisibility(View.VISIBLE);
			act.player5Layout.setVisibility(View.VISIBLE);
			act.setBallLight(1, 1);
			act.setBallLight(2, 1);
			act.setBallLight(3, 1);
			act.setBallLight(4, 1);
			act.setBallLight(5, 1);
			break;
		default:
			break;
		}
	}

	static void continueGame(LuckbetGameAct act) {
		// Below 2 only the recharge dialog appears. Otherwise a new round query and an info load
		// start.
		if (act.balanceLevel < 2) {
			act.showMultiButtonDialog("对不起，您的账户余额不足，\n请充值后再试！", act.getResString(R.string.comm_cancel),
					new String[] { "充值" }).setOnButtonClickListener(new GameRechargeDialogListener(act));
		} else {
			act.queryRound();
			act.loadInfo();
		}
	}

	static void exitTable(LuckbetGameAct act) {
		// Action 2 finishes this screen before the quit task runs.
		act.leaveRoom(2);
	}

	@Override
	public final int getTitleRes() {
		return R.string.luckEarnPhoneFare;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_betRule:
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle("规则");
			dialog.setMessage(getResString(R.string.luckbetrule));
			dialog.setConfirmButton(R.string.comm_ok);
			if (!isFinishing()) {
				dialog.show();
			}
			break;
		// Action 1 changes table without finishing this screen. The leave button and the title
		// back button both use action 2.
		case R.id.btn_changeTab:
			if (!actionInProgress) {
				leaveRoom(1);
			}
			break;
		case R.id.btn_leave:
			if (!actionInProgress) {
				leaveRoom(2);
			}
			break;
		case R.id.iv_title_back:
			if (!actionInProgress) {
				leaveRoom(2);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_luckbetgame);
		this.setTitleBar(R.string.luckEarnPhoneFare, true);
		Intent intent = this.getIntent();
		// TABLEID is empty when the lobby's quick game opened this screen, and ROOMID falls back
		// to 0 when it is missing.
		this.sessionId = intent.getStringExtra("SID");
		this.roomId = intent.getIntExtra("ROOMID", 0);
		this.tableId = intent.getStringExtra("TABLEID");
		this.marqueeView = (TextView) this.findViewById(R.id.tv_marquee);
		this.betRuleView = (TextView) this.findViewById(R.id.tv_betRule);
		this.redBall1View = (ImageView) this.findViewById(R.id.iv_hongqiu1);
		this.redBall2View = (ImageView) this.findViewById(R.id.iv_hongqiu2);
		this.redBall3View = (ImageView) this.findViewById(R.id.iv_hongqiu3);
		this.redBall4View = (ImageView) this.findViewById(R.id.iv_hongqiu4);
		this.redBall5View = (ImageView) this.findViewById(R.id.iv_hongqiu5);
		this.player1Layout = (LinearLayout) this.findViewById(R.id.llyt_player1);
		this.player2Layout = (LinearLayout) this.findViewById(R.id.llyt_player2);
		this.player3Layout = (LinearLayout) this.findViewById(R.id.llyt_player3);
		this.player4Layout = (LinearLayout) this.findViewById(R.id.llyt_player4);
		this.player5Layout = (LinearLayout) this.findViewById(R.id.llyt_player5);
		this.player1IdView = (TextView) this.findViewById(R.id.tv_playerId1);
		this.player2IdView = (TextView) this.findViewById(R.id.tv_playerId2);
		this.player3IdView = (TextView) this.findViewById(R.id.tv_playerId3);
		this.player4IdView = (TextView) this.findViewById(R.id.tv_playerId4);
		this.player5IdView = (TextView) this.findViewById(R.id.tv_playerId5);
		this.player1MinuteView = (TextView) this.findViewById(R.id.tv_playerLeftMinute1);
		this.player2MinuteView = (TextView) this.findViewById(R.id.tv_playerLeftMinute2);
		this.player3MinuteView = (TextView) this.findViewById(R.id.tv_playerLeftMinute3);
		this.player4MinuteView = (TextView) this.findViewById(R.id.tv_playerLeftMinute4);
		this.player5MinuteView = (TextView) this.findViewById(R.id.tv_playerLeftMinute5);
		this.gamesTishiLayout = (LinearLayout) this.findViewById(R.id.llyt_gamesTishi);
		this.curPersonView = (TextView) this.findViewById(R.id.tv_curPerson);
		this.countdownImage = (ImageView) this.findViewById(R.id.iv_daojishi_img);
		this.changeTabButton = (Button) this.findViewById(R.id.btn_changeTab);
		this.leaveButton = (Button) this.findViewById(R.id.btn_leave);
		this.myIdView = (TextView) this.findViewById(R.id.tv_myId);
		this.myLeftMinuteView = (TextView) this.findViewById(R.id.tv_myLeftMinute);
		this.todayTotalView = (TextView) this.findViewById(R.id.tv_todayZongZhanji);
		this.todayWinView = (TextView) this.findViewById(R.id.tv_todayWinZhanji);
		this.historyTotalView = (TextView) this.findViewById(R.id.tv_historyZongZhanji);
		this.historyWinView = (TextView) this.findViewById(R.id.tv_historyWinZhanji);
		this.backButton = (ImageView) this.findViewById(R.id.iv_title_back);
		// Without a network loadInfo is skipped, but queryRound below still runs.
		if (!AppUtils.isNetworkConnected()) {
			this.showSimpleDialog(this.getResString(R.string.noNet));
		} else {
			this.loadInfo();
		}

		this.queryRound();
		this.betRuleView.setOnClickListener(this);
		this.changeTabButton.setOnClickListener(this);
		this.leaveButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
	}

	/**
	 * handler, rollTask and countdownTask are built with the activity, before onCreate has set any
	 * view field.
	 */
	Handler handler = new LuckbetGameHandler(this);
	Runnable rollTask = new LuckbetRollRunnable(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the round query so it does not run on past the screen.
		if (this.queryTask != null) {
			this.queryTask.cancel(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Returning false skips both leaveRoom and super, so back does nothing while
			// actionInProgress is set.
			if(actionInProgress){
				return false;
			}else{
				leaveRoom(2);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	Runnable countdownTask = new LuckbetCountdownRunnable(this);
	int currentSeat = -1;

	// Starts the draw: the countdown, then the ball roll that stops on lastResult.
	final void showWinner() {
		// Runs countdownTask through handler rather than calling it directly, so it runs after the
		// current message.
		handler.post(countdownTask);
	}

	final LuckbetUiHandler getUiHandler() {
		return uiHandler;
	}
}
