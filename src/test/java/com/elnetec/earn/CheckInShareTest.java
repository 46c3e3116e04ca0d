package com.elnetec.earn;

import static com.elnetec.earn.EarnTest.click;
import static com.elnetec.earn.EarnTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetec.AppTestCase;
import com.elnetec.activity.FreeActionActivity;
import com.elnetec.activity.FreeDetailActivity;
import com.elnetec.activity.ShareActivity;
import com.elnetec.activity.SigninActivity;
import com.elnetec.message.MessageItem;
import com.elnetec.social.R;
import com.elnetec.stub.EarnApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CheckInShareTest extends AppTestCase {

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void checksInOnceADay() {
		loggedIn("6001", "pw", "13800000061");
		SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
		Button sign = signin.findViewById(R.id.btn_signin);
		await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(sign.isEnabled());
		sign.performClick();
		await(() -> "1".equals(text(signin, R.id.tv_total_days)));
		assertEquals("5", text(signin, R.id.tv_total_minutes));
		assertEquals("恭喜，签到成功, 获得5分钟通话！", dialogMessage());
		assertFalse(sign.isEnabled());

		sign.performClick();
		await(() -> dialogMessage().startsWith("您今天已经签到过了"));
		assertEquals(1, EarnApi.earn("6001").totalDay);
		assertEquals(5, EarnApi.earn("6001").minutes);

		click(signin, R.id.cb_remind);
		await(() -> EarnApi.earn("6001").remind);
	}

	@Test
	public void sharesOnAPlatformForAnAward() {
		loggedIn("5001", "pw", "13800000051");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("ShareType", 1)).setup().get();
		EditText content = share.findViewById(R.id.et_content);
		await(() -> content.getText().toString().startsWith("我在用多聊"));
		assertEquals(String.valueOf(140 - content.length()), text(share, R.id.tv_leave_fonts));
		click(share, R.id.v_sina);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
		await(() -> "分享成功, 获赠5分钟通话".equals(dialogMessage()));
		assertEquals(5, EarnApi.earn("5001").minutes);
	}

	@Test
	public void promotionAndNoticePagesOpenTheirActions() {
		loggedIn("7001", "pw", "13800000071");
		FreeActionActivity free = Robolectric.buildActivity(FreeActionActivity.class,
				new Intent().putExtra("msg", "充值送话费")).setup().get();
		assertEquals("充值送话费", text(free, R.id.tvContent));
		click(free, R.id.btn_recharge);
		Intent slide = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("RechargeActivity", slide.getStringExtra("tab"));
		assertTrue(free.isFinishing());

		MessageItem item = new MessageItem();
		item.setRowId(-1);
		item.setTitle("充值返利");
		item.setAction("ShareActivity");
		item.setUrl("去分享");
		FreeDetailActivity detail = Robolectric.buildActivity(FreeDetailActivity.class,
				new Intent().putExtra("data", item)).setup().get();
		assertEquals("充值返利", text(detail, R.id.tvTitle));
		assertEquals("去分享", text(detail, R.id.bt_action));
		click(detail, R.id.bt_action);
		assertEquals(ShareActivity.class.getName(), EarnTest.nextStarted());
	}
}
