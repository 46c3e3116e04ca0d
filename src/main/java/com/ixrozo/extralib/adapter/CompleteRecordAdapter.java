package com.ixrozo.extralib.adapter;

import android.content.Context;

import com.ixrozo.extralib.model.CompleteRecord;

import java.util.List;

/**
 * Rows of orders whose item is completed.
 */
public class CompleteRecordAdapter extends BuyRecordAdapter {

	public CompleteRecordAdapter(Context context, List<CompleteRecord> records) {
		super(context, records);
	}
}
