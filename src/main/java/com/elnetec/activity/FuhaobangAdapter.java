/*
 * Binds the ranking JSON array held by LuckbetFuhaobangAct to list rows, one row per entry.
 * FuhaobangSortTask fills rankJson and notifies the adapter. getView then reads the entry at that
 * position, shows a medal icon for sortNo 1 to 3, shows placeholders for uid 0, and colours the
 * current user's row red. Rows are recycled through a FuhaobangHolder kept in each view's tag.
 */
package com.elnetec.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;

import org.json.JSONObject;

final class FuhaobangAdapter extends BaseAdapter {

	FuhaobangAdapter(LuckbetFuhaobangAct activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {

		// rankJson is null before the first successful load, so the list starts empty.
		return this.activity.rankJson == null ? 0 : this.activity.rankJson.length();
	}

	@Override
	public final Object getItem(final int position) {

		// Returns the position, not the JSON entry; callers must index rankJson themselves.
		return position;
	}

	@Override
	public final long getItemId(final int position) {

		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {

        FuhaobangHolder holder;
        View viewResult = convertView;

        if (viewResult == null) {
        	
            viewResult = (LayoutInflater.from(this.activity)).inflate(R.layout.list_item_fuhaobang, null);

            holder = new FuhaobangHolder(this);

            holder.rankIcon = (ImageView) viewResult.findViewById(R.id.iv_pai);
            holder.rankView = (TextView) viewResult.findViewById(R.id.tv_num);
            holder.idView = (TextView) viewResult.findViewById(R.id.tv_id);
            holder.minuteView = (TextView) viewResult.findViewById(R.id.tv_fenzhong);

            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            viewResult.setTag(holder);
        } else {
        	
            holder = (FuhaobangHolder) viewResult.getTag();
        }

        try {
			JSONObject json = this.activity.rankJson.getJSONObject(position);
			long uid = json.getInt("uid");
			int prizeMinutes = json.getInt("prize");
			int sortNo = json.getInt("sortNo");
			// Every branch sets the icon's visibility, because a recycled row may still show the
			// medal from an earlier position.
			if (sortNo == 1) {
			    holder.rankIcon.setVisibility(View.VISIBLE);
			    holder.rankIcon.setImageResource(R.drawable.ic_luckbet_jinpai);
			} else if (sortNo == 2) {
			    holder.rankIcon.setVisibility(View.VISIBLE);
			    holder.rankIcon.setImageResource(R.drawable.ic_luckbet_yinpai);
			} else if (sortNo == 3) {
			    holder.rankIcon.setVisibility(View.VISIBLE);
			    holder.rankIcon.setImageResource(R.drawable.ic_luckbet_tongpai);
			} else {
				
			    holder.rankIcon.setVisibility(View.INVISIBLE);
			}
			
			// An entry with uid 0 shows "..." in all three columns instead of its values.
			if (uid == 0) {
			    holder.rankView.setText("...");
			    holder.idView.setText("...");
			    holder.minuteView.setText("...");
			} else {
			    holder.rankView.setText(String.valueOf(sortNo));
			    holder.idView.setText(String.valueOf(uid));
			    holder.minuteView.setText(String.valueOf(prizeMinutes) + "分钟");
			}
			
			String userId = AppConfig.getInstance().uid;
			// AppConfig holds the uid as a String, so the long is compared as text; uid 10086
			// matches "10086".
			if (userId.equals(String.valueOf(uid))) {
				
				// Both branches set all three colours, so a recycled row never keeps red from
				// another user's row.
				holder.rankView.setTextColor(this.activity.getResources().getColor(R.color.red));
				holder.idView.setTextColor(this.activity.getResources().getColor(R.color.red));
				holder.minuteView.setTextColor(this.activity.getResources().getColor(R.color.red));
			} else {
				
				holder.rankView.setTextColor(this.activity.getResources().getColor(R.color.Black));
				holder.idView.setTextColor(this.activity.getResources().getColor(R.color.Black));
				holder.minuteView.setTextColor(this.activity.getResources().getColor(R.color.Black));
			}
		} catch (Exception e) {

			// On a parse error the row keeps whatever its recycled views already showed.
			e.printStackTrace();
		}
        viewResult.setBackgroundColor(this.activity.getResources().getColor(R.color.layout_bg));
        return viewResult;
	}

	final LuckbetFuhaobangAct activity;
}
