/*
 * Adapts RecommendRecordAct.records, a list of RecommendRecord, to list rows. The count and the
 * items come straight from the activity's list, and each row's five text views show the record's
 * fields.
 */
package com.elnetec.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetec.social.R;

final class RecommendRecordAdapter extends BaseAdapter {
	
	final RecommendRecordAct activity;
	
	RecommendRecordAdapter(RecommendRecordAct activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return this.activity.records.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		//已确定不会重复
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RecommendRecordHolder holder ;
		// Only a fresh row is inflated and gets a RecommendRecordHolder stored as its tag. A
		// recycled row reuses the tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity).
					inflate(R.layout.list_item_recom_record, null);
			holder = new RecommendRecordHolder (this);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.phone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.area = (TextView) convertView.findViewById(R.id.tvArea);
			holder.account = (TextView) convertView.findViewById(R.id.tvAccount);
			holder.date = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else {
			holder = (RecommendRecordHolder) convertView.getTag();
		}
		
		//根据position获取记录对象
		RecommendRecord record = this.activity.records.get(position);
		// Every field is set on every call, so a recycled row never keeps text from the record it
		// showed before.
		holder.name.setText(record.name);
		holder.phone.setText(record.phone);
		holder.area.setText(record.area);
		holder.account.setText(record.account);
		holder.date.setText(record.date);
		
		return convertView;
	}

}
