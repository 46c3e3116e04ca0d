/*
 * Shows the activity's records JSON array as a list of gift rows, each with its give time, type
 * and minute count. Row count and contents are read from activity.records on every call. Replacing
 * the array shows up only after notifyDataSetChanged.
 */
package com.elnetec.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetec.social.R;

import org.json.JSONObject;

final class GiveRecordAdapter extends BaseAdapter {
	private final GiveRecordAct activity;
	GiveRecordAdapter(GiveRecordAct activity){
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// A null records array gives an empty list.
		return activity.records == null ? 0 : this.activity.records.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON element; callers that need the record must
		// read activity.records.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		GiveRecordHolder holder;
		// The holder is built once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		if (view == null) {
			view = LayoutInflater.from(this.activity).inflate(R.layout.list_item_give_record, null);
			holder = new GiveRecordHolder(this);
			holder.dateView = (TextView) view.findViewById(R.id.tvDate);
			holder.typeView = (TextView) view.findViewById(R.id.tvType);
			holder.totalView = (TextView) view.findViewById(R.id.tvTotal);
			view.setTag(holder);
		} else {
			holder = (GiveRecordHolder) view.getTag();
		}
		// A malformed element only prints the exception, so a recycled row keeps the texts of the
		// record it showed before.
		try {
			JSONObject object = this.activity.records.getJSONObject(position);
			holder.dateView.setText(object.getString("giveTime"));
			holder.typeView.setText(object.getString("type"));
			// A timeCount of "30" shows as "30分钟".
			holder.totalView.setText(object.getString("timeCount") + "分钟");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Alternating row colours, white and 0xfff7f5f1. The colour is set on every call because
		// recycled views carry the old one.
		view.setBackgroundColor(position % 2 == 0 ? Color.WHITE : 0xfff7f5f1);
		return view;
	}

}
