/*
 * Adapts activity.rankItems to rank rows. Each row's RankViewHolder is kept in the view tag, so
 * findViewById runs only when a row is first inflated. getCount treats a null list as empty, while
 * getItem and getView read the list directly.
 */
package com.elnetec.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetec.social.R;

final class RankListAdapter extends BaseAdapter
{
	final InviteRankActivity activity;
	
	RankListAdapter(InviteRankActivity activity){
		this.activity = activity;
	}
	@Override
	public final int getCount(){
		return activity.rankItems == null ? 0 : activity.rankItems.size();
	}
	@Override
	public final Object getItem(int index){
		return activity.rankItems.get(index);
	}
	@Override
	public final long getItemId(int position){
		// The item id is just the position, not a key taken from the data.
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		final RankViewHolder holder;
		if (convertView == null){
			final LayoutInflater factory = LayoutInflater.from(activity);
            // Inflated with a null parent, so the layout's root parameters are not applied from
            // the list.
            convertView = factory.inflate(R.layout.list_item_rank, null);            
            holder = new RankViewHolder();
            holder.rankView = (TextView)convertView.findViewById(R.id.tv_rank);
            holder.uidView = (TextView)convertView.findViewById(R.id.tv_uid);
            holder.countView = (TextView)convertView.findViewById(R.id.tv_count);
            holder.amountView = (TextView)convertView.findViewById(R.id.tv_amount);
            convertView.setTag(holder);			
		}
		else{
			holder = (RankViewHolder)convertView.getTag();
		}
		// Every item is cast to RankUserInfo, so the list must hold only that type.
		final RankUserInfo userInfo = (RankUserInfo)activity.rankItems.get(position);
		holder.rankView.setText(userInfo.rank);
        holder.uidView.setText(userInfo.uid);
        holder.countView.setText(userInfo.count);
        holder.amountView.setText(userInfo.amount);
        // Highlighted entries get the red rank color and all others dark gray.
        holder.rankView.setTextColor(activity.getResources().getColor(userInfo.highlighted ? R.color.app_main_red : R.color.dark_gray));        
        // Rows alternate by position: even rows use 0xfff5f5f5 and odd rows 0xffe2e2e2. Both are
        // fully opaque because the alpha byte is ff.
        convertView.setBackgroundColor(position % 2 == 0 ? 0xfff5f5f5 : 0xffe2e2e2);
		return convertView;
	}
}
