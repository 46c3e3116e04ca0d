/*
 * Binds the JSON array ReturnRecordActivity.records to list rows, one row per object; the count is
 * 0 while records is null. Each row reads day, time, type, minutes and target package from its
 * object. It hides the date header when isgone is true and alternates the background colour by
 * position.
 */
package com.elnetec.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnetec.social.R;

import org.json.JSONObject;

final class ReturnRecordAdapter extends BaseAdapter {
		
		final ReturnRecordActivity activity;
		
		ReturnRecordAdapter(ReturnRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public final int getCount() {
			return this.activity.records == null ? 0 : this.activity.records.length();
		}

		@Override
		public final Object getItem(int position) {
			// Returns the position itself rather than the JSON object, so callers read records
			// directly.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ReturnRecordHolder holder ;
			// A new row gets a ReturnRecordHolder as its tag and has its call button wired to the
			// activity's moreClickListener once. Recycled rows reuse both.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.activity).
						inflate(R.layout.list_item_return_record, null);
				holder = new ReturnRecordHolder (this);
				holder.title = (TextView) convertView.findViewById(R.id.head_text);
				holder.day = (TextView) convertView.findViewById(R.id.tvDay);
				holder.time = (TextView) convertView.findViewById(R.id.tvTime);
				holder.type = (TextView) convertView.findViewById(R.id.tvType);
				holder.meal = (TextView) convertView.findViewById(R.id.tvMeal);
				holder.mealName = (TextView) convertView.findViewById(R.id.tvMealname);
				holder.state = (TextView) convertView.findViewById(R.id.tvState);
				holder.callButton = (Button) convertView.findViewById(R.id.call_server);
				holder.callButton.setOnClickListener(this.activity.moreClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ReturnRecordHolder) convertView.getTag();
			}
			// A missing key throws and skips the remaining setText calls, so those views keep
			// whatever text the recycled row held before.
			try {
				JSONObject item = this.activity.records.getJSONObject(position);
				// 是否显示标题
				boolean isGone = item.getBoolean("isgone");
				String yday = item.getString("yday");
				String dday = item.getString("dday");
				String time = item.getString("time");
				String type = item.getString("type");
				String timeCount = item.getString("timeCount");
				String toPkg = item.getString("toPkg"); // 目标套餐
				//如果是与上一条相同的日期则日期不显示
				if (isGone) {
					holder.title.setVisibility(View.GONE);
				} else {// 否则显示日期
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(yday);
				}
				holder.day.setText(dday + "日");
				holder.time.setText(time);
				holder.type.setText(type);
				holder.meal.setText(toPkg);
				holder.mealName.setText("");
				// timeCount gets 分钟 appended, so "30" shows as "30分钟".
				holder.state.setText(timeCount + "分钟");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Even positions are white and odd ones 0xfff7f5f1, so position 3 is tinted. This runs
			// outside the try, so it applies even when binding fails.
			convertView.setBackgroundColor((position % 2 == 0) ? Color.WHITE
					: 0xfff7f5f1);
			return convertView;
		}
	}
