/*
 * Tests the dial pad tab. It covers T9 search over contacts, the popup's dial and add-contact
 * actions, and refusal of direct dialing without a network. It also covers the call log: grouped
 * by number, filtered by type, opened in a detail screen and pruned through long-press menus. Data
 * is seeded through PhoneTestCase; keypad then opens the tab and waits until the log has loaded,
 * so every test starts from a filled list. press, popup, filter, found and menu drive views by id,
 * and checks read the list adapters directly.
 */
package com.elnetec.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetec.activity.CallingActivity;
import com.elnetec.activity.CallogDetailAct;
import com.elnetec.activity.KeypadActivity;
import com.elnetec.social.R;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.model.CallLog;
import com.ixrozo.lib.model.Contact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KeypadTest extends PhoneTestCase {

	/**
	 * The progress bar pbCalllog leaving VISIBLE marks the end of the initial call log load, which
	 * the log tests rely on.
	 */
	KeypadActivity keypad() {
		KeypadActivity keypad = tab("KeypadActivity", KeypadActivity.class);
		await(() -> keypad.findViewById(R.id.pbCalllog).getVisibility() != View.VISIBLE);
		return keypad;
	}

	void press(KeypadActivity keypad, int... keys) {
		for (int key : keys) {
			keypad.findViewById(key).performClick();
		}
		await(() -> true);
	}

	/**
	 * Dial and add-contact, like the log's filter options, sit in a popup window rather than in
	 * the activity, so they are found in the latest popup's content view.
	 */
	void popup(int id) {
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/**
	 * Clicking the log title opens the filter popup, and the given id picks one option from it.
	 */
	void filter(KeypadActivity keypad, int id) {
		keypad.findViewById(R.id.calllog_title).performClick();
		popup(id);
	}

	ListView callList(KeypadActivity keypad) {
		return (ListView) keypad.findViewById(R.id.call_list);
	}

	@Test
	public void keysSearchContactsByT9AndTheCallButtonDialsTheNumberShown() throws Exception {
		contact(1, "张三", "13800138000");
		contact(2, "李四", "13912345678");
		login(5);
		KeypadActivity keypad = keypad();
		// Tapping the balance area fetches the balance; it is shown with two decimals, so login(5)
		// appears as "5.00".
		keypad.findViewById(R.id.keypad_balance).performClick();
		await(() -> "5.00".equals(((TextView) keypad.findViewById(R.id.tv_balance)).getText().toString()));
		// Key 9 holds Z and key 7 holds S, so 9-7 spells "zs", the initials of the first contact
		// only.
		press(keypad, R.id.rlyt_key9, R.id.rlyt_key7);
		ListView found = (ListView) keypad.findViewById(R.id.cotnact_list);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("张三", ((Contact) found.getAdapter().getItem(0)).name);
		// Delete removes the 7, then 1 and 2 make "912". Only 13912345678 contains 912, so the
		// second contact matches on digits.
		press(keypad, R.id.rlyt_keydel, R.id.rlyt_key1, R.id.rlyt_key2);
		assertEquals("912", ((EditText) keypad.findViewById(R.id.et_call_num)).getText().toString());
		assertEquals("13912345678", ((Contact) found.getAdapter().getItem(0)).phones.get(0).number);
		// The popup's call action dials the typed digits themselves, not the matched contact's
		// number.
		popup(R.id.llyt_call);
		Intent call = started();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("912", call.getStringExtra("phone"));
		popup(R.id.bt_dial_add);
		// Add-contact hands the typed digits to the system insert screen as its phone extra.
		assertEquals("912", started().getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void directDialingCannotBeTurnedOnWithoutANetwork() throws Exception {
		login(5);
		KeypadActivity keypad = keypad();
		// Clearing the active network info makes the app see no connection at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		keypad.findViewById(R.id.rlyt_callway).performClick();
		assertEquals("请在WIFI或3G网络下使用直拨", ShadowToast.getTextOfLatestToast());
		assertFalse(keypad.findViewById(R.id.rlyt_callway).isSelected());
	}

	/**
	 * A long press on delete clears the input before typing. The method returns the top match's
	 * name, or null when the result list is hidden because nothing matched.
	 */
	String found(KeypadActivity keypad, int... keys) {
		keypad.findViewById(R.id.rlyt_keydel).performLongClick();
		press(keypad, keys);
		ListView found = (ListView) keypad.findViewById(R.id.cotnact_list);
		return found.getVisibility() == View.VISIBLE ? ((Contact) found.getAdapter().getItem(0)).name : null;
	}

	@Test
	public void t9MatchesPinyinAndInitialsFromTheStartAndNumbersAnywhere() throws Exception {
		contact(1, "张三", "13800138000");
		contact(2, "李四", "13912345678");
		contact(3, "Bob", "13600002222");
		login(5);
		KeypadActivity keypad = keypad();
		// 9-4-2-6-4 spells "zhang" (Z, H, A, N, G), the full pinyin of the first syllable, matched
		// from the start.
		assertEquals("张三", found(keypad, R.id.rlyt_key9, R.id.rlyt_key4, R.id.rlyt_key2, R.id.rlyt_key6, R.id.rlyt_key4));
		assertEquals("Bob", found(keypad, R.id.rlyt_key2, R.id.rlyt_key6, R.id.rlyt_key2));
		// 4-5-6-7 spells no name's start, but the digits 4567 occur inside 13912345678, so this
		// matches by number.
		assertEquals("李四", found(keypad, R.id.rlyt_key4, R.id.rlyt_key5, R.id.rlyt_key6, R.id.rlyt_key7));
		// 7-4 could spell "si", the second syllable of a name, but letters only match from the
		// start and no number contains 74, so nothing is found.
		assertEquals(null, found(keypad, R.id.rlyt_key7, R.id.rlyt_key4));
		assertEquals(View.VISIBLE, keypad.findViewById(R.id.tv_add_contact).getVisibility());
	}

	@Test
	public void callDetailDeletesOneCallByItsIdOrTheGroupAndDialsOnTap() throws Exception {
		// Both calls share a number and form one log entry; the newer call's id is kept to check
		// which row survives.
		call("13800138000", Calls.INCOMING_TYPE, 1000);
		long newer = call("13800138000", Calls.OUTGOING_TYPE, 2000);
		login(5);
		KeypadActivity keypad = keypad();
		callList(keypad).performItemClick(null, 0, 0);
		CallogDetailAct detail = Robolectric.buildActivity(CallogDetailAct.class, started()).setup().get();
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.linCallogDetail);
		assertEquals(2, rows.getChildCount());
		// Menu item 0 on the second detail row deletes just that call. The surviving call is the
		// newer one, so rows run newest first.
		rows.getChildAt(1).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContent)).performItemClick(null, 0, 0);
		await(() -> calls(null) == 1);
		assertEquals(1, calls("_id=" + newer));
		assertEquals(1, rows.getChildCount());
		// Tapping a detail row dials its number.
		rows.getChildAt(0).performClick();
		assertEquals("13800138000", started().getStringExtra("phone"));
		rows.getChildAt(0).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContent)).performItemClick(null, 1, 1);
		await(() -> calls(null) == 0);
		assertTrue(detail.isFinishing());
		await(() -> callList(keypad).getAdapter().getCount() == 0); // the call log's reload
	}

	@Test
	public void callLogIsGroupedByNumberNewestFirstAndFiltered() throws Exception {
		// The missed call at time 3000 is the newest, so its number's group comes first and its
		// last call is the missed one.
		call("13800138000", Calls.INCOMING_TYPE, 1000);
		call("02088886666", Calls.OUTGOING_TYPE, 2000);
		call("13800138000", Calls.MISSED_TYPE, 3000);
		login(5);
		KeypadActivity keypad = keypad();
		ListView list = callList(keypad);
		assertEquals(2, list.getAdapter().getCount());
		CallLog first = (CallLog) list.getAdapter().getItem(0);
		assertEquals("13800138000", first.getNumber());
		assertEquals(2, first.getCallCount());
		assertEquals(Calls.MISSED_TYPE, first.getLastCall().type);
		// The outgoing filter leaves only the landline, whose location comes from its area code.
		filter(keypad, R.id.tvOut);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("02088886666", ((CallLog) list.getAdapter().getItem(0)).getNumber());
		assertEquals("广东广州", ((CallLog) list.getAdapter().getItem(0)).getLocation());
		// Under the missed filter, the detail intent still carries both calls of the group, not
		// only the missed one.
		filter(keypad, R.id.tvMis);
		assertEquals("13800138000", ((CallLog) list.getAdapter().getItem(0)).getNumber());
		list.performItemClick(null, 0, 0);
		Intent detail = started();
		assertEquals(CallogDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, ((CallLog) detail.getSerializableExtra("calldata")).records.size());
	}

	/**
	 * Calls the long-click listener directly and then clicks a menu item counted from the end of
	 * the menu, so item -3 is third from last. For example, with 5 items, -3 clicks position 2.
	 */
	void menu(KeypadActivity keypad, int row, int item) {
		callList(keypad).getOnItemLongClickListener().onItemLongClick(callList(keypad), null, row, row);
		MessageDialog menu = (MessageDialog) ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.lvContent);
		items.performItemClick(null, items.getAdapter().getCount() + item, 0);
	}

	@Test
	public void callLogMenuDeletesANumberACallTypeAndEverything() throws Exception {
		call("13800138000", Calls.INCOMING_TYPE, 1000);
		call("13900000000", Calls.INCOMING_TYPE, 2000);
		call("13900000000", Calls.OUTGOING_TYPE, 3000);
		call("02088886666", Calls.MISSED_TYPE, 4000);
		login(5);
		KeypadActivity keypad = keypad();
		// Row 0 is the newest entry, the missed landline call; this item deletes every call from
		// that number.
		menu(keypad, 0, -3);
		await(() -> callList(keypad).getAdapter().getCount() == 2);
		assertEquals(0, calls("number='02088886666'"));
		filter(keypad, R.id.tvIn);
		// Under the incoming filter, the second-to-last item removes 13800138000's calls and
		// leaves the other two calls.
		menu(keypad, 0, -2);
		await(() -> calls("number='13800138000'") == 0);
		assertEquals(2, calls(null));
		filter(keypad, R.id.tvAll);
		// In the unfiltered list, the same item asks for confirmation first; the button tagged 1
		// confirms, and the whole log is emptied.
		menu(keypad, 0, -2);
		MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.dialog_buttons).findViewWithTag(1).performClick();
		await(() -> callList(keypad).getAdapter().getCount() == 0);
		assertEquals(0, calls(null));
	}
}
