/*
 * Acts on a tap in the call-log long-press menu. It compares the tapped label with resource
 * strings and, on a match, adds a contact, opens RecommendActivity, deletes logs by number or
 * type, or asks for confirmation before deleting all. After any delete the activity's uiHandler
 * receives message 0, and the menu dialog always closes at the end.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.AdapterView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.manager.CallLogManager;
import com.ixrozo.lib.model.CallLog;

import java.util.List;

final class CallLogMenuClickListener implements AdapterView.OnItemClickListener
{
	final CallLogLongClickListener owner;
	
	private final List<Object> items;
	
	private final CallLog entry;
	
	private final MessageDialog dialog;
	
	CallLogMenuClickListener(CallLogLongClickListener owner, List<Object> items, CallLog entry, MessageDialog dialog){
		this.owner = owner;
		this.items = items;
		this.entry = entry;
		this.dialog = dialog;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id){
		// Items are Strings or whatever makeEmphasis returned, so toString is used to get
		// comparable text.
		String cmd = items.get(position).toString();
		// Each check is a separate substring test rather than an else-if chain. One label can
		// therefore trigger more than one branch.
		if (cmd.indexOf(owner.activity.getResString(R.string.callog_add)) != -1){
			AppUtils.addContact(owner.activity, entry.getNumber(), "");
		}
		
		if (cmd.indexOf(owner.activity.getResString(R.string.callog_recom)) != -1){
			Intent i = new Intent();
			i.setClass(owner.activity, RecommendActivity.class);
			// The number and name are passed as "phone" and "name" extras; the name may be null.
			i.putExtra("phone", entry.getNumber());
			i.putExtra("name", entry.name);
			owner.activity.startActivity(i);
			owner.activity.overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
		}		
		
		if (cmd.indexOf(owner.activity.getResString(R.string.del_one)) != -1){
			CallLogManager.getInstance().deleteByNumber(entry.getNumber());
			owner.activity.uiHandler.sendEmptyMessage(0);
		}
		if (cmd.indexOf(owner.activity.getResString(R.string.del_inall)) != -1){
			// deleteByType gets the call type together with the currently filtered calls.
			CallLogManager.getInstance().deleteByType(owner.activity.filteredCalls, Calls.INCOMING_TYPE,owner.activity);
			owner.activity.uiHandler.sendEmptyMessage(0);
		}
		if (cmd.indexOf(owner.activity.getResString(R.string.del_outall)) != -1){
			CallLogManager.getInstance().deleteByType(owner.activity.filteredCalls, Calls.OUTGOING_TYPE,owner.activity);
			owner.activity.uiHandler.sendEmptyMessage(0);
		}
		if (cmd.indexOf(owner.activity.getResString(R.string.del_misall)) != -1){
			CallLogManager.getInstance().deleteByType(owner.activity.filteredCalls, Calls.MISSED_TYPE, owner.activity);
			owner.activity.uiHandler.sendEmptyMessage(0);
		}
		// Delete-all does not delete here. It opens a confirmation dialog, and the deletion is
		// handled by DeleteAllConfirmListener.
		if (cmd.indexOf(owner.activity.getResString(R.string.del_all)) != -1){
			MessageDialog md = new MessageDialog(owner.activity);
			md.setTitle(R.string.comm_pro);
			md.setMessage(R.string.del_allpro);
			md.setButtons(new int[]{R.string.comm_ok});
			md.setConfirmButton(R.string.comm_cancel);
			md.setOnButtonClickListener(new DeleteAllConfirmListener(this));
			md.show();			
		}
		// Runs after every tap, including one that matched no branch, such as cancel.
		dialog.dismiss();
	}	
}
