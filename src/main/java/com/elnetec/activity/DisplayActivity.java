/*
 * A screen to buy the outgoing caller-number display and to toggle its automatic renewal. onCreate
 * restores the checkbox from the user preference "display.auto.tag" and picks the fee shown in the
 * confirmation text. Both the checkbox and its row run AutoPayUpdateTask, and the static helpers
 * let listener and task classes reach the private update logic.
 */
package com.elnetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;

public class DisplayActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public final int getTitleRes() {
		return R.string.display_title;
	}

	CheckBox autoPayBox;

	// 显示续费进度并开始续费
	static void startRenewal(DisplayActivity activity, Context context) {
		activity.showProgressDialog("", "正在为您续费...", true);
		new DisplayRenewTask(activity, context).execute(new String[] { "" });
	}

	/**
	 * Passes update as false, so no progress dialog is shown.
	 */
	static void applyAutoPay(DisplayActivity activity, boolean autoPay) {
		activity.updateAutoPay(autoPay, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_display);
		setTitleBar(R.string.display_title, true);

		findViewById(R.id.btn_buy).setOnClickListener(this);

		autoPayBox = (CheckBox) findViewById(R.id.cb_autopay);
		autoPayBox.setOnClickListener(this);
		boolean checked = AppUtils.getUserPrefs(this).getBoolean(
				"display.auto.tag", false);
		autoPayBox.setChecked(checked);

		findViewById(R.id.llyt_autopay).setOnClickListener(this);
		// An empty user type gives a fee of "8" and any other gives "6"; the fee only feeds the
		// confirmation message.
		if(AppConfig.getInstance().userType.length()==0){
			feeAmount = "8";
		}else{
			feeAmount = "6";
		}
	}

	private void updateAutoPay(final boolean autoPay, boolean update) {
		
		if (update) {
			String title = "";
			String msg = autoPay ? "" : "";
			showProgressDialog(title, msg, true);
		}
		new AutoPayUpdateTask(this, autoPay, update).execute();
	}

	private String feeAmount;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			String msg = "开通去电显号需要从您的剩余话费中扣除" + feeAmount
					+ "元, 您确定开通去电显号功能吗?";
			showMultiButtonDialog(msg, "", new String[] { "" }).setOnButtonClickListener(
					new BuyDisplayClickListener(this));
			break;
		case R.id.cb_autopay:
			updateAutoPay(autoPayBox.isChecked(), true);
			break;
		case R.id.llyt_autopay:
			// Tapping the row flips the box by hand, whereas a click on the box itself has already
			// toggled it before onClick.
			autoPayBox.setChecked(!autoPayBox.isChecked());
			updateAutoPay(autoPayBox.isChecked(), true);
			break;
		}
	}
}
