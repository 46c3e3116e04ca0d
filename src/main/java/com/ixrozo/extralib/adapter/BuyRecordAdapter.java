package com.ixrozo.extralib.adapter;

import android.content.Context;

import com.ixrozo.extralib.model.BuyRecord;

import java.util.List;

/**
 * Rows of orders: the item's name and price, and when it was bought.
 */
public class BuyRecordAdapter extends ShopAdapter {
	private final List<? extends BuyRecord> records;

	public BuyRecordAdapter(Context context, List<? extends BuyRecord> records) {
		super(context, records);
		this.records = records;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position).getItem();
	}

	@Override
	protected String getDetail(int position) {
		return records.get(position).time;
	}
}
