/*
 * Tests the contacts screen: its sorted list, the letter index, search, and the detail screen with
 * per-number actions. It also tests a recommend mode, where the same screen returns picked names
 * and numbers as its result. Contacts go in through PhoneTestCase.contact, and login loads them.
 * The screen is then opened either as the main tab's content or with the pick extras. names and
 * search read the adapter directly, so checks see the whole list without scrolling.
 */
package com.elnetec.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elnetec.activity.CallingActivity;
import com.elnetec.activity.ContactDetailAct;
import com.elnetec.activity.ContactsActivity;
import com.elnetec.social.R;
import com.ixrozo.lib.model.Contact;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends PhoneTestCase {

	/**
	 * Joins the name of every adapter item with single spaces, including the two fixed entries
	 * listed before the phone's own contacts.
	 */
	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((Contact) list.getAdapter().getItem(i)).name).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Filtering can finish after setText returns, so this polls until the list holds exactly the
	 * expected names.
	 */
	void search(ContactsActivity contacts, String text, String expected) {
		((EditText) contacts.findViewById(R.id.input_search_edittext_activity)).setText(text);
		ListView list = (ListView) contacts.findViewById(R.id.all_contact_list);
		await(() -> names(list).equals(expected));
	}

	@Test
	public void contactsAreListedByLetterSearchedAndOpenTheirDetail() throws Exception {
		contact(1, "张三", "13800138000");
		contact(2, "李四", "13912345678");
		contact(3, "王五", "02088886666");
		// The same contact id 3 with a second number makes one contact with two numbers; this is
		// why the detail screen later shows two rows.
		contact(3, "王五", "13700001111");
		contact(4, "Bob", "13600002222");
		login(5);
		ContactsActivity contacts = tab("ContactsActivity", ContactsActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.all_contact_list);
		// The two fixed entries come first, then Latin names, then Chinese names in pinyin order.
		assertEquals("58资讯 多聊客服 Bob 李四 王五 张三", names(list));
		View alpha = contacts.findViewById(R.id.aazz);
		// Touches the letter strip at 26.5/28 of its height, the middle of the 27th of 28 equal
		// slots; the expected selection, 5, is the last row.
		alpha.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, alpha.getHeight() * 26.5f / 28, 0));
		// Lays out the list's items so the selection made by the touch can be read back.
		shadowOf(list).populateItems();
		assertEquals(5, list.getSelectedItemPosition());
		// The same contact is found by its pinyin initials, by digits inside its number ("0138" in
		// 13800138000) and, below, by a name character.
		search(contacts, "zs", "张三");
		search(contacts, "0138", "张三");
		search(contacts, "王", "王五");
		// The last search left a single row, so position 0 is that contact.
		list.performItemClick(null, 0, 0);
		Intent open = started();
		assertEquals(ContactDetailAct.class.getName(), open.getComponent().getClassName());
		ContactDetailAct detail = Robolectric.buildActivity(ContactDetailAct.class, open).setup().get();
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.linContactDetail);
		assertEquals(2, rows.getChildCount());
		// Each number gets its own location: an area-based one for the landline and a carrier
		// label for the mobile.
		assertEquals("广东广州", text(rows.getChildAt(0), R.id.tvcontactDetailArea));
		assertEquals("中国移动", text(rows.getChildAt(1), R.id.tvcontactDetailArea));
		// The invite action is hidden for the landline row and shown for the mobile row.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_invite).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.tv_invite).getVisibility());
		// The call item of a row dials that row's number, not the contact's first number.
		rows.getChildAt(1).findViewById(R.id.callItem).performClick();
		Intent call = started();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13700001111", call.getStringExtra("phone"));
	}

	@Test
	public void recommendModeReturnsThePickedNamesAndNumbers() throws Exception {
		contact(1, "张三", "13800138000");
		contact(3, "王五", "02088886666");
		contact(3, "王五", "13700001111");
		login(5);
		// Giving both list extras switches the screen to recommend mode; the lists hold the
		// entries already chosen.
		Intent pick = new Intent(app, ContactsActivity.class)
				.putStringArrayListExtra("contactNames", new ArrayList<String>())
				.putStringArrayListExtra("contactNums", new ArrayList<String>());
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.all_contact_list);
		// Position 2 is the first phone contact after the two fixed entries, and its call button
		// is hidden in this mode.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.callItem).getVisibility());
		list.getAdapter().getView(2, null, list).findViewById(R.id.cbRecommend).performClick();
		// This contact has two numbers, so checking it opens a dialog to choose one; item 1 is
		// 13700001111. The contact at position 3 has one number and is checked directly.
		ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContent);
		numbers.performItemClick(null, 1, 1);
		list.getAdapter().getView(3, null, list).findViewById(R.id.cbRecommend).performClick();
		contacts.findViewById(R.id.addrecomdone).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		Intent result = shadowOf(contacts).getResultIntent();
		// The result keeps the order in which the entries were picked.
		assertEquals("[王五, 张三]", String.valueOf(result.getStringArrayListExtra("contactNames")));
		assertEquals("[13700001111, 13800138000]", String.valueOf(result.getStringArrayListExtra("contactNums")));
		// With twenty entries already in both lists, checking another contact is refused: the box
		// stays unchecked and the limit toast shows.
		ArrayList<String> full = new ArrayList<String>(java.util.Collections.nCopies(20, "13000000000"));
		pick.putStringArrayListExtra("contactNames", full).putStringArrayListExtra("contactNums", full);
		contacts = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
		list = (ListView) contacts.findViewById(R.id.all_contact_list);
		CheckBox box = (CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.cbRecommend);
		box.performClick();
		assertEquals(false, box.isChecked());
		assertEquals(app.getString(R.string.recomlimit), ShadowToast.getTextOfLatestToast());
	}
}
