/*
 * Shows the buy records from OrderRecordStore in a pull-to-refresh list, with a text view that
 * appears only when no record is left to show. createView binds the views, fills the list once,
 * then attaches the refresh listener. onResult ends a pull only while refreshPending is set, and
 * then either reports the error through the hosting BaseActivity or reloads the list from the
 * store.
 */
package com.ixrozo.extralib.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrozo.extralib.LayoutIds;
import com.ixrozo.extralib.ResIds;
import com.ixrozo.extralib.StringIds;
import com.ixrozo.extralib.actvity.BaseActivity;
import com.ixrozo.extralib.actvity.ResultListener;
import com.ixrozo.extralib.adapter.BuyRecordAdapter;
import com.ixrozo.extralib.store.OrderRecordStore;
import com.ixrozo.extralib.model.BuyRecord;
import com.ixrozo.extralib.view.pull.OnRefreshListener;
import com.ixrozo.extralib.view.pull.PullToRefreshListView;

import java.util.List;

public class ShopBuyRecoderFragment extends BaseFragment implements ResultListener {

	private PullToRefreshListView listView;
	private TextView emptyView;

	/**
	 * Package-visible, so code in this package can set it; onResult acts only while it is true and
	 * clears it, so a second result for the same pull is ignored.
	 */
	boolean refreshPending = false;

	@SuppressLint("InflateParams")
	@Override
	protected final View createView(LayoutInflater layoutInflater) {
		View rootView = layoutInflater.inflate(LayoutIds.fragment_shop_buy_record, null);
		listView = (PullToRefreshListView) rootView.findViewById(ResIds.list_view);
		emptyView = (TextView) rootView.findViewById(ResIds.empty_view);
		refreshList();
		listView.setOnRefreshListener(refreshListener);
		return rootView;
	}

	private void refreshList() {
		List<BuyRecord> records = OrderRecordStore.getBuyRecords();
		// Walks backwards so that removing an index does not shift the records still to be
		// checked; records whose item is null are dropped, e.g. [a, null-item, b] becomes [a, b].
		for (int i = records.size() - 1; i >= 0; i--) {
			BuyRecord record = records.get(i);
			if (record.getItem() == null) {
				records.remove(i);
			}
		}

		if (records != null) {
			listView.setAdapter(new BuyRecordAdapter(getActivity(), records));

			if (records.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(StringIds.no_buy_record);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onResult(String error) {
		if (refreshPending) {
			refreshPending = false;
			listView.onRefreshComplete();
			// A null or empty error counts as success and reloads the list; any failure in casting
			// the activity or showing the message, such as a detached fragment, is swallowed.
			if (!TextUtils.isEmpty(error)) {
				try {
					((BaseActivity) getActivity()).showMessage(error);
				} catch (Exception e) {
					// nothing to do
				}
			} else {
				refreshList();
			}
		}
	}

	/**
	 * Field initializer, so the listener exists from construction, before createView attaches it;
	 * it is handed this fragment.
	 */
	private OnRefreshListener refreshListener = new BuyRecordRefreshListener(this);
}
