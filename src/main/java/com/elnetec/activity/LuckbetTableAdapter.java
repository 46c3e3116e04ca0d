/*
 * Shows each table in LuckbetActivity.tableList, the maps with "tId" and "pCount" built by
 * EnterRoomTask, as a row with its player count. Rows are recycled through a LuckbetTableHolder
 * kept in the view tag.
 */
package com.elnetec.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetec.social.R;

final class LuckbetTableAdapter extends BaseAdapter {

	LuckbetTableAdapter(LuckbetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {

		// tableList stays null until a successful room entry brings back a non-empty table list.
		return this.activity.tableList == null ? 0 : this.activity.tableList.size();
	}

	@Override
	public final Object getItem(final int position) {

		// Unlike getItemId, this returns the table's map itself.
		return this.activity.tableList.get(position);
	}

	@Override
	public final long getItemId(final int position) {

		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

        LuckbetTableHolder holder;
        View viewResult = convertView;

        if (viewResult == null) {
            viewResult = (LayoutInflater.from(this.activity)).inflate(R.layout.list_item_luckbet_tables, null);

            holder = new LuckbetTableHolder(this);

            holder.countView = (TextView) viewResult.findViewById(R.id.tv_curNum);

            viewResult.setTag(holder);
        } else {
            holder = (LuckbetTableHolder) viewResult.getTag();
        }

        // The map value is an Object, so it is joined with "" to make text; a count of 3 shows as
        // "3".
        holder.countView.setText(this.activity.tableList.get(position).get("pCount") + "");
        return viewResult;
	}

	final LuckbetActivity activity;
}
