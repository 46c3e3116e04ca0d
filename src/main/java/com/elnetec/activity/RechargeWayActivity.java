/*
 * Pays for the package chosen on the recharge list, which arrives as a "json" extra, through
 * PayHelper. In the method-selection state, Alipay and UnionPay pay at once, while the three card
 * buttons call selectCardType. In the card-entry state, the card id and password are checked
 * against per-type lengths before the matching PayHelper card method runs. Whether payButton is
 * visible is the state flag that onBackPressed and backToFirstStep read. Each switch turns the
 * ViewFlipper with a slide. PayHelper is given a PayResultHandler, and onCreateDialog builds the
 * numbered notice dialogs.
 */
package com.elnetec.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnetec.service.ElnetecService;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.PayHelper;
import com.ixrozo.lib.model.Goods;
import com.ixrozo.lib.model.PayType;

import org.json.JSONObject;

public class RechargeWayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * cardIdLengths, cardPwdLengths, cardNames and the type codes are indexed by selectedType: 0
	 * mobile, 1 unicom, 2 Elnetec card. A length of 1 hides that input.
	 */
	public static final int[] cardIdLengths = { 17, 15, 1 };
	/**
	 * For the Elnetec card, 12 is only the input cap; the pay check accepts 8 to 12 characters.
	 */
	public static final int[] cardPwdLengths = { 18, 19, 12 };
	private static final String[] cardNames = { "中国移动充值卡", "中国联通充值卡",
			"多聊充值卡" };

	public static final PayType[] payTypes = { PayType.MOBILE_CARD, PayType.UNICOM_CARD,
			PayType.ELNETEC_CARD };

	private ViewFlipper flipper;
	private TextView cardNameView;
	TextView cardIdLabel;
	private TextView cardIdCountView;
	TextView cardPwdLabel;
	private TextView cardPwdCountView;
	EditText cardIdEdit;
	EditText cardPwdEdit;
	private TextView tipsView;

	private View step1Layout;
	private View step2Layout;
	private View step3Layout;
	private Button payButton;
	int selectedType;
	/**
	 * Set only for the two carrier cards; choosing the Elnetec card leaves its previous value.
	 */
	int selectedCarrier;
	Goods product;
	private JSONObject productJson;

	private PayHelper payHelper;

	/**
	 * Switches to card entry for the given type. Length filters cap each field at that type's
	 * length, and the count labels show the same numbers; for example, type 0 caps the id at 17
	 * and the password at 18.
	 */
	void selectCardType(int type) {
		Animation animEnter = AnimationUtils.loadAnimation(this,
				R.anim.fling_in_right2left);
		Animation animExit = AnimationUtils.loadAnimation(this,
				R.anim.fling_out_right2left);
		this.selectedType = type;
		this.cardNameView.setText(cardNames[this.selectedType]);

		InputFilter[] filters = { new InputFilter.LengthFilter(
				cardIdLengths[this.selectedType]) };

		this.cardIdEdit.setFilters(filters);

		findViewById(R.id.llyt_cardid_tips).setVisibility(
				cardIdLengths[this.selectedType] == 1 ? View.GONE
						: View.VISIBLE);
		this.cardIdEdit
				.setVisibility(cardIdLengths[this.selectedType] == 1 ? View.GONE
						: View.VISIBLE);

		InputFilter[] filters1 = { new InputFilter.LengthFilter(
				cardPwdLengths[this.selectedType]) };

		this.cardPwdEdit.setFilters(filters1);

		findViewById(R.id.llyt_cardpwd_tips).setVisibility(
				cardPwdLengths[this.selectedType] == 1 ? View.GONE
						: View.VISIBLE);
		this.cardPwdEdit
				.setVisibility(cardPwdLengths[this.selectedType] == 1 ? View.GONE
						: View.VISIBLE);

		this.cardIdCountView.setText(cardIdLengths[this.selectedType] + "");
		this.cardPwdCountView.setText(cardPwdLengths[this.selectedType] + "");

		this.tipsView.setVisibility(View.VISIBLE);
		// The tip depends on price: 200 or more asks for cards whose face values add up to the
		// price, and lower prices ask for one card of exactly that value.
		if (product.price >= 200) {
			this.tipsView.setText("需使用全国充值卡，面额合计" + product.price + "元");
		} else {
			this.tipsView.setText("只支持使用" + product.price + "元面额全国卡充值");
		}
		// The Elnetec card's id length is 1, so its hidden id field is filled with "0" to pass the
		// exact-length check at pay time.
		if (this.selectedType == 2) {
			this.tipsView.setVisibility(View.INVISIBLE);
			this.cardIdEdit.setText("0");
		}

		// Making payButton visible marks the card-entry state.
		this.payButton.setVisibility(View.VISIBLE);
		this.step1Layout.setVisibility(View.GONE);
		this.step2Layout.setVisibility(View.GONE);
		this.step3Layout.setVisibility(View.VISIBLE);

		this.flipper.setInAnimation(animEnter);
		this.flipper.setOutAnimation(animExit);
		this.flipper.showNext();
	}

	final void backToFirstStep() {
		// Already on the first step (e.g. after an online payment): showNext would wrap to the card page.
		if (this.payButton.getVisibility() != View.VISIBLE) {
			return;
		}
		AppUtils.hideKeyboard(this.cardIdEdit);
		AppUtils.hideKeyboard(this.cardPwdEdit);
		Animation animEnter = AnimationUtils.loadAnimation(this,
				R.anim.fling_in_left2right);
		Animation animExit = AnimationUtils.loadAnimation(this,
				R.anim.fling_out_left2right);

		this.payButton.setVisibility(View.GONE);
		this.step1Layout.setVisibility(View.VISIBLE);
		this.step2Layout.setVisibility(View.VISIBLE);
		this.step3Layout.setVisibility(View.GONE);

		this.flipper.setInAnimation(animEnter);
		this.flipper.setOutAnimation(animExit);
		this.flipper.showNext();
		// Clearing both fields means the next card type starts empty, and removes the "0" left by
		// the Elnetec card.
		this.cardIdEdit.setText("");
		this.cardPwdEdit.setText("");
	}

	/**
	 * Sends ElnetecService the action cn.tallk.notice.mode with mode 1; onActivityResult calls
	 * this after a "success" result.
	 */
	final void startNoticeService() {
		Intent intent = new Intent(this, ElnetecService.class);
		intent.setAction("cn.tallk.notice.mode");
		intent.putExtra("mode", 1);
		startService(intent);
	}

	final void payWithAlipay() {
		if(AppUtils.isNetworkConnected()){
			// The event value is "Alix_" followed by the package code.
			startPageEvent("charge", String.format("Alix_%s", new Object[] { this.product.code }));
			this.payHelper.payByAlipay();
		}else{
			showNoNetDialog(false);
		}
	}

	@Override
	public final int getTitleRes() {
		return R.string.tab_recharge;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with data are handled. The "pay_result" extra of success, fail or cancel
		// picks the message, and any other value shows an empty one; only success also starts the
		// notice service.
		if (data != null) {
			String msg = "";
			/* 
			 * 处理返回结果
			 */
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				startNoticeService();
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			showSimpleDialog(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// Back from card entry returns to method selection instead of leaving the screen.
		if (this.payButton.getVisibility() == View.VISIBLE) {
			backToFirstStep();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_zfb:
			payWithAlipay();
			break;
			
		case R.id.recharge_union:
			payHelper.payByUnionPay();
			break;
		case R.id.recharge_yd:
			this.selectedCarrier = 0;
			selectCardType(0);
			break;
		case R.id.recharge_lt:
			this.selectedCarrier = 1;
			selectCardType(1);
			break;
		case R.id.recharge_dlcard:
			selectCardType(2);
			break;

		case R.id.tvreturn:
			backToFirstStep();
			break;
		case R.id.PayButton:
			// The card id must be exactly the type's length. For the Elnetec card that is the
			// 1-character "0" set in selectCardType.
			if (this.cardIdEdit.length() != cardIdLengths[this.selectedType]) {
				showShakeError(this.cardIdEdit, R.string.rcwaynumpro);
			} else {
				// Elnetec passwords may be 8 to 12 characters; carrier passwords must match the
				// table exactly, for example 19 for type 1.
				if (this.selectedType == 2) {
					if ((this.cardPwdEdit.length() < 8)
							|| (this.cardPwdEdit.length() > 12)) {
						showShakeError(this.cardPwdEdit, R.string.rcwaypwdpro);
						return;
					}
				} else {
					if (this.cardPwdEdit.length() != cardPwdLengths[this.selectedType]) {
						showShakeError(this.cardPwdEdit, R.string.rcwaypwdpro);
						return;
					}
				}
				if(AppUtils.isNetworkConnected()){
					showProgressDialog("", "正在充值, 请稍候...", false);
					// The event value is the type's short code, an underscore, then the package
					// code; for example, type 1 gives "LT_" followed by the code.
					String eventValue = String.format(
							"%s_%s",
							new Object[] { (new String[] { "YD", "LT", "DL" })[this.selectedType],
									this.product.code });
					this.startPageEvent("charge", eventValue);
					String id = this.cardIdEdit.getText().toString();
					String pwd = this.cardPwdEdit.getText().toString();
					// Only the Elnetec card omits the card id, so its "0" placeholder is never
					// sent.
					if (this.selectedType == 0) {
						this.payHelper.payByMobileCard(id, pwd);
					} else if (this.selectedType == 1) {
						this.payHelper.payByUnicomCard(id, pwd);
					} else if (this.selectedType == 2) {
						// A Elnetec card is paid with its password alone.
						this.payHelper.payByElnetecCard(pwd);
					}
				}else{
					showNoNetDialog(false);
				}

			}
			break;
		}
	}
	/**
	 * Passed to PayHelper in onCreate, which uses it to report payment results.
	 */
	private Handler payResultHandler = new PayResultHandler(this);

	private ProgressDialog progressDialog2 = null;
	
	DialogInterface.OnCancelListener cancelListener;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recharge_way);// 设置充值界面的布局文件
		setTitleBar(getTitleRes(), true);// 设置标题栏的标题和是否显示返回按钮（设置为false不显示）
		this.flipper = ((ViewFlipper) findViewById(R.id.rcvf));
		this.cardNameView = ((TextView) findViewById(R.id.tvcardname));// 充值卡名称（中国移动,中国联通,多聊）
		this.cardIdLabel = ((TextView) findViewById(R.id.tvcardidgs));// 充值卡号名称（中国移动,中国联通）
		this.cardIdCountView = ((TextView) findViewById(R.id.tvcardidgss));// 充值卡号长度（提示）
		this.cardPwdLabel = ((TextView) findViewById(R.id.tvpwdgs));// 充值密码名称（中国移动,中国联通）
		this.cardPwdCountView = ((TextView) findViewById(R.id.tvpwdgss));// 充值密码长度（提示）
		this.cardIdEdit = ((EditText) findViewById(R.id.CardIdEditText));// 充值卡号输入框
		this.cardIdEdit.requestFocus(); //设置默认聚焦于“充值卡号”输入框
		this.cardIdEdit.addTextChangedListener(new CardLengthWatcher(this, R.id.CardIdEditText));// 输入长度验证
		this.cardPwdEdit = ((EditText) findViewById(R.id.CardPwdEditText));// 充值密码输入框
		this.cardPwdEdit.addTextChangedListener(new CardLengthWatcher(this, R.id.CardPwdEditText));// 输入长度验证
		this.tipsView = ((TextView) findViewById(R.id.tvtips));// 充值卡面值提示
		this.step1Layout = findViewById(R.id.linpro1);
		this.step2Layout = findViewById(R.id.linpro2);
		this.step3Layout = findViewById(R.id.linpro3);

		this.payButton = ((Button) findViewById(R.id.PayButton));
		this.payButton.setOnClickListener(this);

		// type, price and title must be present. If any is missing, the exception is only logged
		// and product and payHelper are not set. buyNum and detail are optional, as on the list.
		String jsonString = getIntent().getStringExtra("json");
		try {
			productJson = new JSONObject(jsonString);
			int _type = productJson.getInt("type");
			int _price = productJson.getInt("price");
			// buyNum is 0 when absent, because optInt defaults to 0.
			int _buyNum = productJson.optInt("buyNum");
			productJson.getString("title");
			// The last argument joins type and price with an underscore; for example, type 1 and
			// price 50 give "1_50".
			product = new Goods("", _type, _price,
					_buyNum, _type + "_" + _price);
			product.title=productJson.getString("title");
			product.detail = productJson.isNull("detail")?null:productJson.getString("detail");
			// PayHelper gets the configured uid and password, the full package JSON and
			// payResultHandler, so it can serve whichever payment method is chosen later.
			payHelper=new PayHelper(this, AppConfig.getInstance().uid,AppConfig.getInstance().password,productJson,payResultHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.rcMoney)).setText(product.title);
		((TextView) findViewById(R.id.rcDt1)).setText(product.detail);
		TextView vipTips = ((TextView) findViewById(R.id.tv_vip));
		vipTips.setText(product.detail);
		// The VIP line is hidden when the package has no detail.
		vipTips.setVisibility(TextUtils.isEmpty(product.detail)?View.GONE:View.VISIBLE);
		// 运营商选择
		findViewById(R.id.recharge_yd).setOnClickListener(this);
		findViewById(R.id.recharge_lt).setOnClickListener(this);	
		findViewById(R.id.recharge_zfb).setOnClickListener(this);	
		findViewById(R.id.recharge_union).setOnClickListener(this);	
		findViewById(R.id.recharge_dlcard).setOnClickListener(this);
		
		
		// 点击提示标签回到输入卡号上一步
		findViewById(R.id.tvreturn).setOnClickListener(this);
		cancelListener = new PayCancelListener(this);

		// The initial layout matches the method-selection state that backToFirstStep restores.
		this.step1Layout.setVisibility(View.VISIBLE);
		this.step2Layout.setVisibility(View.VISIBLE);
		this.step3Layout.setVisibility(View.GONE);

	}

	/**
	 * Dialog ids 1 and 3 give a plain submitted notice, and 5 adds two lucky draws. Id 0
	 * recommends Alipay for packages of 200 or more and offers it as a button. Id 2 reports the
	 * draw count and offers to continue with another card.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle( R.string.comm_pro);

		switch (id) {
		case 5:
			String msg = "已提交，充值卡到账会有延迟，请稍后查看用户中心。\n"
					+ "话费到账后，您将获得2次幸运大抽奖的机会！";
			dialog.setMessage(msg);
			dialog.setConfirmButton(R.string.comm_know);
			return dialog;

		case 0:
			dialog.setMessage("充值200元（或以上）的套餐需要多张充值卡来完成，要注意充值的总额和套餐总额一致哟。\n"
					+ "推荐您使用手机支付宝充值！");
			dialog.setConfirmButton(R.string.comm_know);
			dialog.setButtons(new String[] { "支付宝充值" });
			dialog.setOnButtonClickListener(new RechargeWayDialogListener(this));
			return dialog;

		case 3:
			dialog.setMessage("已提交，充值卡到账会有延迟，请稍后查看用户中心。");
			dialog.setConfirmButton(R.string.comm_know);

			return dialog;

		case 1:
			dialog.setMessage("已提交，充值卡到账会有延迟，请稍后查看用户中心。");
			dialog.setConfirmButton(R.string.comm_know);
			return dialog;

		case 2:
			int luckyNum = 0;
			// The draw count follows the price: 200 gives 5, 300 gives 8, 500 gives 15, and any
			// other price gives 0.
			switch (this.product.price) {
			case 200:
				luckyNum = 5;
				break;
			case 300:
				luckyNum = 8;
				break;
			case 500:
				luckyNum = 15;
				break;
			default:
				break;
			}

			msg = "已提交，稍后请注意查收到账提醒。话费到帐后，您将获得%s次幸运大抽奖的机会！\n充值200元（或以上）的套餐需要多张充值卡来完成，你可以选择继续充值。";

			dialog.setMessage(
					String.format(msg, new Object[] { luckyNum })
							.toString());
			dialog.setConfirmButton("充值完成");

			dialog.setButtons(new String[] { "继续充值" });
			// The extra "continue" button is handled by CardClearDialogListener; the confirm
			// button carries the completion label.
			dialog.setOnButtonClickListener(new CardClearDialogListener(this));
			return dialog;

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onDestroy() {
		// progressDialog2 is dismissed after the superclass teardown, and any exception from that
		// is only printed.
		super.onDestroy();

		try {
			if (progressDialog2 != null) {
				progressDialog2.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
