/*
 * Shows one help text chosen by the "resid" string id in the launching intent, then sets a
 * matching title and reveals extra views for that topic. The expenses, meal and recharge topics
 * show a recharge button. Clicking it opens the main tabs on the recharge tab and closes this
 * page.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnetec.social.R;

/**
 * 设置-帮助中心 下面的Activity
 */
public class HelpChildActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds -1 until onCreate reads the intent; the switch compares it against string resource
	 * ids.
	 */
	int resId = -1;

	Button rechargeButton;

	@Override
	public final int getTitleRes() {
		return R.string.title_help_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_helpinfo);
		resId = getIntent().getIntExtra("resid", -1);
		TextView tvcontent = (TextView) findViewById(R.id.tvContent);
		tvcontent.setText(resId);
		// An id that matches no case leaves the title and the optional views as the layout defines
		// them.
		switch (resId) {
		case R.string.expenses:
			setTitleBar(R.string.title_expenses_explain, true);
			rechargeButton = (Button) findViewById(R.id.btn_recharge);
			rechargeButton.setVisibility(View.VISIBLE);
			rechargeButton.setOnClickListener(this);
			break;
		case R.string.meal:
			setTitleBar(R.string.setmeal, true);
			findViewById(R.id.mealpro).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvpro)).setText(R.string.mealpro);
			rechargeButton = (Button) findViewById(R.id.btn_recharge);
			rechargeButton.setVisibility(View.VISIBLE);
			rechargeButton.setOnClickListener(this);
			break;
		case R.string.vipexplain:
			setTitleBar(R.string.signinvip, true);
			break;
		case R.string.recharge:
			setTitleBar(R.string.setrecharge, true);
			rechargeButton = (Button) findViewById(R.id.btn_recharge);
			rechargeButton.setVisibility(View.VISIBLE);
			rechargeButton.setOnClickListener(this);
			break;
		case R.string.signrule:
			setTitleBar(R.string.signinRule, true);
			findViewById(R.id.mealpro).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvpro)).setText(R.string.signrulepro);
			break;
		case R.string.problems:
			setTitleBar(R.string.setproblem, true);
			findViewById(R.id.helpinfo).setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:
			Intent intent = new Intent();
			// MainTabActivity receives the tab name in the "tab" extra, and finish() removes this
			// page so going back does not return to it.
			intent.putExtra("tab", "RechargeActivity");
			intent.setClass(this, MainTabActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fling_in_right2left,
					R.anim.fling_out_right2left);
			finish();
			break;
		default:
			break;
		}

	}
}
