/*
 * Binds search-result Contact records to list_item_filter rows, always showing the matched phone
 * and highlighted match text. It works like ContactAdapter's filtering mode but without section
 * headers or select mode, caching views in a FilterHolder. It puts the matched phone's raw number
 * on the call button for FilterClickListener to dial.
 */
package com.elnetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;
import com.ixrozo.lib.view.ColorTextView;

import java.util.List;

public final class FilterAdapter extends BaseAdapter {
	/**
	 * This field is null until setItems, and getCount then returns 0.
	 */
	private List items;

	View.OnClickListener clickListener = new FilterClickListener(this);

	Context context;

	public FilterAdapter(Context context) {
		this.context = context;
	}

	public Contact getContact(int position) {
		return (Contact) items.get(position);
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_filter, null);
			holder = new FilterHolder(this);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.head_image);
			holder.nameView = (ColorTextView) convertView
					.findViewById(R.id.contact_name);
			holder.signView = (ColorTextView) convertView
					.findViewById(R.id.contact_sign);
			holder.pinyinView = (ColorTextView) convertView
					.findViewById(R.id.contact_pinyin);
			holder.areaView = (TextView) convertView
					.findViewById(R.id.contact_area);

			holder.callItem = convertView.findViewById(R.id.callItem);
			holder.callItem.setOnClickListener(clickListener);
			convertView.setTag(holder);
		} else {
			holder = (FilterHolder) convertView.getTag();
		}

		Contact item = (Contact) items.get(position);
		// Every row uses the matched phone, so the number shown and dialed is the one that matched
		// the search.
		ContactPhone phone = item.getMatchedPhone(context);

		holder.callItem.setTag(phone.getNumber());

		// Initial-letter match: the name highlight covers the characters at the index where
		// matchedInitials occurs in initials, with the same length; any exception is only printed,
		// leaving the row partly bound.
		if (item.matchedInitials != null) {
			try {
				holder.pinyinView.setMatchText(item.pinyin, item.matchedInitials);
				if (item.matchedInitials.length() == item.name.length()) {
					// 表示情况为数字忽略即可 怕造成colorTagret大于size的情况
					holder.nameView.setMatchText(item.name, item.name);
				} else {
					int startIndex = item.initials.indexOf(item.matchedInitials);
					holder.nameView.setMatchText(
							item.name,
							item.name.substring(startIndex, startIndex
									+ item.matchedInitials.length()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A name match highlights only the name, while a pinyin match highlights both the name
			// and the pinyin, each with its own highlight data.
			if (item.matchedByName) {
				holder.nameView.setHighlightText(item.name, item.highlight);
			} else {

				holder.nameView
						.setHighlightText(item.name, item.nameHighlight);
				holder.pinyinView.setHighlightText(item.pinyin, item.highlight);
				
			}
		}

		// The pinyin line stays visible only when the match was not on the name, so a recycled row
		// from a pinyin match hides it again.
		holder.pinyinView.setVisibility(item.matchedByName ? View.GONE : View.VISIBLE);
		holder.signView.setHighlightText(phone.getDisplayNumber(), phone.getHighlight(item.numberHighlight));

		holder.areaView.setText(phone.getLocation());

		return convertView;
	}
}
