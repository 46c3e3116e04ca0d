/*
 * Tests friend invitations: choosing contacts or typing numbers, sending invitation SMS, and the
 * invite rank and invited-friend screens. Sent messages are observed through the shadow of the
 * default-subscription SmsManager, whose last multipart send is cleared before each test, so
 * lastSmsTo returns null until the app sends. The results are checked against the invites map of
 * the EarnApi stub, which is keyed by phone number, and against ApiServer's accounts. Contacts are
 * injected into the ContactManager singleton before the invite screen is built, so the screen
 * lists them.
 */
package com.elnetec.earn;

import static com.elnetec.earn.EarnTest.click;
import static com.elnetec.earn.EarnTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetec.AppTestCase;
import com.elnetec.activity.InviteActivity;
import com.elnetec.activity.InviteRankActivity;
import com.elnetec.activity.RecommendActivity;
import com.elnetec.activity.RecommendRecordAct;
import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.stub.EarnApi;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppTestCase {

	static SmsManager sms() {
		// Uses the manager for the default SMS subscription, the same instance the shadow records
		// on.
		return SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
	}

	@Before
	public void clearSms() {
		shadowOf(sms()).clearLastSentMultipartTextMessageParams();
	}

	static String lastSmsTo() {
		ShadowSmsManager.TextMultipartParams sent = shadowOf(sms()).getLastSentMultipartTextMessageParams();
		// Null when nothing was sent since the last clear. Otherwise it is the destination of the
		// latest multipart message only.
		return sent == null ? null : sent.getDestinationAddress();
	}

	static InviteActivity inviteWithContact(Intent intent) {
		Contact contact = new Contact();
		contact.name = "张三";
		contact.sortLetter = "Z";
		contact.phones.add(new ContactPhone("13900000001", 2, 1));
		// The contact must be in the singleton list before setup, because the screen reads the
		// contacts when it is built.
		ContactManager.getInstance().getContacts().add(contact);
		return Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
	}

	@Test
	public void invitesCheckedContactsBySms() {
		loggedIn("92001", "pw", "13700009021");
		InviteActivity invite = inviteWithContact(null);
		click(invite, R.id.tv_invitecount);
		// With no contact checked, the count button opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		ListView list = invite.findViewById(R.id.all_contact_list);
		// The list's rows exist only after populateItems, so getChildAt(0) would otherwise be
		// null.
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		assertTrue(((TextView) invite.findViewById(R.id.tv_invitecount)).getText().toString().contains("1"));
		click(invite, R.id.tv_invitecount);
		// Button 1 confirms sending. The stub then records the number as invited, and a success
		// dialog follows.
		tapDialogButton(1);
		await(() -> "13900000001".equals(lastSmsTo()));
		assertTrue(EarnApi.earn("92001").invites.containsKey("13900000001"));
		assertTrue(dialogMessage().startsWith("邀请短信发送成功"));
	}

	@Test
	public void pickModeReturnsThePreselectedNumber() {
		// isinvite false switches the screen to pick mode: it returns the preselected phone as the
		// result and finishes without sending anything.
		Intent intent = new Intent().putExtra("isinvite", false).putExtra("phone", "13900000001");
		InviteActivity pick = inviteWithContact(intent);
		click(pick, R.id.tv_invitecount);
		assertEquals("13900000001", shadowOf(pick).getResultIntent().getStringExtra("phone"));
		assertTrue(pick.isFinishing());
	}

	static RecommendActivity recommend(String phone) {
		Intent intent = new Intent().putExtra("phone", phone).putExtra("name", "李四");
		return Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
	}

	@Test
	public void recommendsTypedNumbers() {
		loggedIn("93001", "pw", "13700009031");
		RecommendActivity recommend = recommend("13900000031");
		((EditText) recommend.findViewById(R.id.recomNums)).setText("13900000032");
		android.view.ViewGroup chips = recommend.findViewById(R.id.linCon);
		// The phone extra gives one chip and the typed number a second, so there are 2 chips.
		assertEquals(2, chips.getChildCount());
		chips.getChildAt(0).performClick();
		// Removing a chip completes only after queued main-looper work runs, so the clock is
		// advanced one second before counting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, chips.getChildCount());
		click(recommend, R.id.btnAddReocm);
		Intent pick = shadowOf(recommend).getNextStartedActivityForResult().intent;
		// The picker is started with the numbers still listed, here only the typed one.
		assertEquals("[13900000032]", pick.getStringArrayListExtra("contactNums").toString());
		ArrayList<String> picked = new ArrayList<String>(Arrays.asList("13900000032", "13900000033"));
		shadowOf(recommend).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("contactNames", picked).putStringArrayListExtra("contactNums", picked));
		// The picker returns 032 and 033. 032 is already listed, so only 033 is added and the
		// count stays at 2 instead of 3.
		assertEquals(2, chips.getChildCount());
		click(recommend, R.id.btnRecommend);
		await(() -> "13900000033".equals(lastSmsTo()));
		// Both numbers are recorded in order. The last SMS goes to 033, and the chips are cleared
		// after sending.
		assertEquals("[13900000032, 13900000033]", EarnApi.earn("93001").invites.keySet().toString());
		assertEquals(0, chips.getChildCount());
	}

	@Test
	public void refusedOrEmptyInviteSendsNothing() {
		loggedIn("93002", "pw", "13700009032");
		// The only number passed in is the user's own, so there is nothing to invite and no SMS is
		// sent.
		RecommendActivity recommend = recommend("13700009032");
		click(recommend, R.id.btnRecommend);
		await(() -> "没有可邀请的手机号码".equals(dialogMessage()));
		assertNull(lastSmsTo());
		((android.view.ViewGroup) recommend.findViewById(R.id.linCon)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With the chip removed, the empty list is refused with a toast and no dialog.
		click(recommend, R.id.btnRecommend);
		assertEquals("请选择您要邀请的好友", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rankAndInvitedFriends() {
		loggedIn("94001", "pw", "13700009041");
		EarnApi.earn("94001").invites.put("13900000041", "20260101120000");
		// Registering 94002 with the invited phone makes that invite count as a joined friend.
		// This gives rank 1 and an amount of 10, and 94002 appears in the friends list.
		ApiServer.accounts.put("94002", new ApiServer.Account("94002", "x", "13900000041"));
		InviteRankActivity rank = Robolectric.buildActivity(InviteRankActivity.class).setup().get();
		TextView myRank = rank.findViewById(R.id.tv_myrank);
		await(() -> "1".equals(myRank.getText().toString()));
		assertEquals("10", ((TextView) rank.findViewById(R.id.tv_myamount)).getText().toString());
		click(rank, R.id.btn_invite_more);
		assertEquals(RecommendRecordAct.class.getName(), EarnTest.nextStarted());
		Activity friends = Robolectric.buildActivity(RecommendRecordAct.class).setup().get();
		ListView list = friends.findViewById(R.id.lvRecomList);
		// The friend list's adapter is set only when the server answers, so populating before that
		// would find no rows.
		await(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		assertEquals("94002", ((TextView) list.getChildAt(0).findViewById(R.id.tvAccount)).getText().toString());
	}
}
