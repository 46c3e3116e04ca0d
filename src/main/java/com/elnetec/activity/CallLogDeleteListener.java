/*
 * Acts on the option picked in a delete dialog on the call-log detail screen. It deletes either
 * the one call stored in the row's tag or every call for the screen's number through
 * CallLogManager, and updates logContainer to match. It finishes the activity when no rows remain,
 * then dismisses the dialog in every case.
 */
package com.elnetec.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elnetec.social.R;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.manager.CallLogManager;
import com.ixrozo.lib.model.CallRecord;

import java.util.List;

final class CallLogDeleteListener implements
		AdapterView.OnItemClickListener {
	final CallogDetailAct activity;
	private final List items;
	private final View itemView;
	private final MessageDialog dialog;

	CallLogDeleteListener(CallogDetailAct activity, List list,
			View view, MessageDialog messageDialog) {
		this.activity = activity;
		items = list;
		itemView = view;
		dialog = messageDialog;
	}

	public final void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Options are matched with indexOf against the localized labels, so an entry only has to
		// contain the del_one or del_group text. An entry that contains neither just dismisses the
		// dialog.
		String choice = (String) items.get(position);
		// 这是选中删除当前
		if (choice.indexOf(activity.getResString(R.string.del_one)) != -1) {
			// The row's tag is an Object[]: element 0 is the call deleted, element 1 the view removed
			// from logContainer.
			Object tag[] = (Object[]) itemView.getTag();
			CallLogManager.getInstance().delete(((CallRecord) tag[0]).id);
			activity.logContainer.removeView((View) tag[1]);
			if (activity.logContainer.getChildCount() == 0)
				activity.finish();
		}
		// 选择删除所有
		if (choice.indexOf(activity.getResString(R.string.del_group)) != -1) {
			CallLogManager.getInstance().deleteByNumber(activity.callLog.getNumber());
			activity.logContainer.removeAllViews();
			activity.finish();
		}
		dialog.dismiss();
	}
}
