/*
 * Binds MessageItem records to message rows in one of two layouts, chosen by twoLine when a row is
 * inflated. Recycled rows keep their layout, so twoLine should be set before any rows are created.
 * Each row's arrow button is tagged with its position and shares one MessageClickListener, which
 * toggles the item's marked state through the adapter's items list. The two-line layout adds the
 * payload text and a status icon, while the single-line layout shows the content text.
 */
package com.elnetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.message.MessageItem;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;

import java.util.List;

public final class MessageAdapter extends BaseAdapter {
	/**
	 * This field is package-private so MessageClickListener can look items up by position.
	 */
	List items;
	private boolean twoLine;

	private int[] dotIcons;
	private View.OnClickListener starClickListener;

	private Context context;

	public MessageAdapter(Context context) {
		this.dotIcons = new int[] { R.drawable.dot_green, R.drawable.dot_orange,
				R.drawable.dot_red };
		this.starClickListener = new MessageClickListener(this);
		this.context = context;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setTwoLine(boolean twoLine) {
		this.twoLine = twoLine;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					twoLine ? R.layout.list_item_message2
							: R.layout.list_item_message, null);
			holder = new MessageHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);

			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.stateIcon = (ImageView) convertView
					.findViewById(R.id.iv_state);

			holder.arrow = convertView.findViewById(R.id.iv_arrow);

			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}

		MessageItem item = (MessageItem) items.get(position);
		// The tag and listener are reset on every bind because a recycled row changes position.
		holder.arrow.setTag(position);
		holder.arrow.setOnClickListener(starClickListener);
		holder.titleView.setText(item.getTitle());
		holder.timeView.setText(item.getTimeText());
		if (twoLine) {
			holder.contentView.setText(item.getPayload());
			// Status 0 and 1 each pick an icon; any other status clears the image with resource id
			// 0.
			switch (item.getStatus()) {
			case 0:
				holder.stateIcon.setImageResource(R.drawable.ic_news_past);
				break;
			case 1:
				holder.stateIcon.setImageResource(R.drawable.ic_action);
				break;
			default:
				holder.stateIcon.setImageResource(0);
				break;
			}
		} else {
			holder.contentView.setText(item.getContent());
		}
		AppUtils.underline(holder.contentView);
		return convertView;
	}
}
