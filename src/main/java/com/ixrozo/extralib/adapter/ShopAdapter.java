/*
 * Binds ShopItems into list_item_shop rows. Subclasses hand in other lists and override getItem
 * and getDetail. getView casts whatever getItem returns to ShopItem, so an override must return
 * one.
 */
package com.ixrozo.extralib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrozo.extralib.LayoutIds;
import com.ixrozo.extralib.ResIds;
import com.ixrozo.extralib.model.ShopItem;

import java.util.List;

/**
 * Rows of shop items: name, price, and detail with the stock left. Item ids are positions.
 */
public class ShopAdapter extends BaseAdapter {
	protected final Context context;
	/**
	 * Raw list, so record lists can be passed by subclasses. It is read only through getItem here.
	 */
	private final List items;

	public ShopAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused when the list hands back a convertView; only a new row is inflated.
			convertView = LayoutInflater.from(context).inflate(LayoutIds.list_item_shop, null);
		}
		ShopItem item = (ShopItem) getItem(position);
		((TextView) convertView.findViewById(ResIds.tv_name)).setText(item.name);
		((TextView) convertView.findViewById(ResIds.tv_price)).setText("价格 " + item.price + "元");
		((TextView) convertView.findViewById(ResIds.tv_detail)).setText(getDetail(position));
		return convertView;
	}

	protected String getDetail(int position) {
		ShopItem item = (ShopItem) getItem(position);
		// Example: detail "A", total 10, sold 3 gives "A 剩余7". The number goes negative if sold
		// exceeds total.
		return item.detail + " 剩余" + (item.total - item.sold);
	}
}
