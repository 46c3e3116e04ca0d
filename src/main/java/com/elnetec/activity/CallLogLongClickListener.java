/*
 * Builds the menu shown when a call-log row is long-pressed. It reads the row's CallLog from the
 * activity's adapter and looks up a contact by its number. It then fills a ListView inside a
 * MessageDialog with optional recommend and add-to-contact entries, followed by delete and cancel
 * entries. Taps go to CallLogMenuClickListener together with the same list, entry and dialog, and
 * that listener acts on the labels built here.
 */
package com.elnetec.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.CallLog;
import com.ixrozo.lib.model.Contact;

import java.util.ArrayList;
import java.util.List;

final class CallLogLongClickListener implements AdapterView.OnItemLongClickListener{
	final KeypadActivity activity;
	
	CallLogLongClickListener(KeypadActivity activity){
		this.activity = activity;
	}
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id){
		final CallLog entry = activity.callAdapter.getCallLog(position);
		final MessageDialog md = new MessageDialog(activity);
		md.setTitle(R.string.callogtl);
		md.setContentLayout(R.layout.dialog_listview);
		final ListView listView = (ListView)md.findViewById(R.id.lvContent);
		final List<Object> items = new ArrayList<Object>();
		final Contact contact = ContactManager.getInstance().findByNumber(entry.getNumber());
		// The recommend entry needs three things: a name on the entry, and a number that, with
		// spaces removed, differs from the service_phone resource.
		if (entry != null && !entry.getNumber().replaceAll(" ", "").equals(activity.getResString(R.string.service_phone)) && entry.name != null){
			// If the name equals the noname resource, the number is shown in its place.
			String shownName = activity.getResString(R.string.noname).equals(entry.name) ? entry.getNumber() : entry.name;
			String label = activity.getResString(R.string.callog_recom) + shownName+activity.getResString(R.string.callog_recomuse);
			// The second argument is the shown name's length plus two, so a three-character name
			// gives 5.
			items.add(AppUtils.makeEmphasis(label, 1 + shownName.length() + 1));
		}
		// The add-to-contact entry appears only when the entry has no name and no stored contact
		// has this number.
		if (TextUtils.isEmpty(entry.name)&& contact == null){
			String label = activity.getResString(R.string.callog_add)+entry.getNumber()+activity.getResString(R.string.callog_tocontact);
			items.add(AppUtils.makeEmphasis(label, 1 + entry.getNumber().length() + 1));
		}		
		items.add(activity.getResString(R.string.callog_del_one));
		String title = "";
		// The delete-all label follows the activity's current filter. Values 0, 1 and 2 each pick
		// their own label, and any other value picks the missed-calls label.
		switch(activity.callFilter){
		case 0:
			title = activity.getResString(R.string.callog_del_all);
			break;
		case 1:
			title = activity.getResString(R.string.callog_del_inall);
			break;
		case 2:
			title = activity.getResString(R.string.callog_del_outall);
			break;
		default:
			title = activity.getResString(R.string.callog_del_misall);
			break;
		}
		items.add(title);
		items.add(activity.getResString(R.string.callog_calcel));
		ArrayAdapter<Object> listAdapter = new ArrayAdapter<Object>(activity, R.layout.layout_list_item, items);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new CallLogMenuClickListener(this, items, entry, md));
		md.show();		
		// Returning true consumes the long press.
		return true;
	}
}
