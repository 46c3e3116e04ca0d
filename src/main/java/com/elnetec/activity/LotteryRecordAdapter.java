/*
 * Binds LotteryRecordAct.records, a JSON array, to list rows that show each entry's "time" and
 * "name" strings, one row per entry and none while records is null. Rows are recycled through a
 * LotteryRecordHolder kept in the view tag.
 */
package com.elnetec.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetec.social.R;

import org.json.JSONObject;

final class LotteryRecordAdapter extends BaseAdapter {

	LotteryRecordAdapter(LotteryRecordAct activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {

		return this.activity.records == null ? 0 : this.activity.records.length();
	}

	@Override
	public final Object getItem(final int position) {

		// Returns the position rather than the record; callers read records themselves.
		return position;
	}

	@Override
	public final long getItemId(final int position) {

		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

        LotteryRecordHolder holder;
        View viewResult = convertView;

        if (viewResult == null) {
            viewResult = (LayoutInflater.from(this.activity)).inflate(R.layout.list_item_lottery_charts, null);

            holder = new LotteryRecordHolder(this);

            holder.dateView = (TextView) viewResult.findViewById(R.id.tvdate);
            holder.prizeView = (TextView) viewResult.findViewById(R.id.tvPrize);

            // The cached holder lets a recycled row reuse its looked-up TextViews.
            viewResult.setTag(holder);
        } else {
            holder = (LotteryRecordHolder) viewResult.getTag();
        }

        try {
            JSONObject json = this.activity.records.getJSONObject(position);

            holder.dateView.setText(json.getString("time"));
            holder.prizeView.setText(json.getString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The background is set on every call, whether the row is new or recycled.
        viewResult.setBackgroundColor(this.activity.getResources().getColor(R.color.layout_bg));
        return viewResult;
	}

	final LotteryRecordAct activity;
}
