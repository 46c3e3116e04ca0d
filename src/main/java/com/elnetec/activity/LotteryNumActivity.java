/*
 * Exchanges account balance for draws. onCreate opens a progress dialog and starts
 * LotteryExInitTask. The exchange button turns the typed count into a cost and compares it with
 * the cached balance. It then offers a recharge dialog or starts LotteryExchangeTask. The fields
 * amount, exchangeCount, cost and leftCount are shared with those tasks.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;

/**
 * Buys draws with the account balance: the price of one draw comes from the server, the user
 * enters how many.
 */
public class LotteryNumActivity extends BaseActivity implements View.OnClickListener {
	TextView amountText;
	double amount;
	int exchangeCount;
	int leftCount;
	EditText countText;
	double cost;
	View rollView;
	Runnable rollRunnable;
	private TextView leftCountView;

	// Shows the draws left after an exchange.
	final void refresh() {
		// Only reads leftCount, so whatever updated it must call this afterwards.
		leftCountView.setText("剩余次数：" + leftCount);
	}

	@Override
	public final int getTitleRes() {
		return R.string.lottery_exchange;
	}

	@Override
	public void onClick(View v) {
		try {
			// Empty or non-numeric input becomes 0. The next check rejects it, along with any
			// negative count.
			exchangeCount = Integer.parseInt(countText.getText().toString().trim());
		} catch (NumberFormatException e) {
			exchangeCount = 0;
		}
		if (exchangeCount <= 0) {
			showSimpleDialog("请输入兑换次数！");
			return;
		}
		// The cost is the count times the price of one draw: for example, 3 draws at 2.0 cost 6.0.
		cost = exchangeCount * amount;
		String balance = AppConfig.getInstance().basicBalance;
		// A missing balance counts as too low. Otherwise the balance string is parsed on each tap
		// and compared with the cost.
		if (balance == null || cost > Double.parseDouble(balance)) {
			showMultiButtonDialog("对不起，您的账户余额不足，\n请充值后再试！", getResString(R.string.comm_cancel), "充值")
					.setOnButtonClickListener(new LotteryNumDialogListener(this));
		} else {
			startPageEvent("lottery", "exchange");
			new LotteryExchangeTask(this).execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lottery_num);
		setTitleBar(R.string.lottery_exchange, true);
		amountText = (TextView) findViewById(R.id.tv_amount);
		countText = (EditText) findViewById(R.id.et_count);
		leftCountView = (TextView) findViewById(R.id.tv_left_count);
		// Pairs the amount text with a LotteryRollRunnable, the same scroller LotteryActivity uses
		// for its hit list.
		rollView = amountText;
		rollRunnable = new LotteryRollRunnable(amountText);
		findViewById(R.id.btn_exchange).setOnClickListener(this);
		showProgressDialog("", "正在连接服务器...", false);
		startPageEvent("lottery", "price");
		new LotteryExInitTask(this).execute();
	}
}
