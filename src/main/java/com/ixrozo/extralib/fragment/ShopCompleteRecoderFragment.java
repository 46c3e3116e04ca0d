/*
 * Lists the completed records from OrderRecordStore in a pull-to-refresh list, and swaps in an
 * empty-state text when nothing is left. The views are bound and filled once in createView before
 * the refresh listener is attached. A refresh is closed in onResult only while refreshPending is
 * true: an error goes to the hosting BaseActivity, and a success reloads the records.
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
import com.ixrozo.extralib.adapter.CompleteRecordAdapter;
import com.ixrozo.extralib.store.OrderRecordStore;
import com.ixrozo.extralib.model.CompleteRecord;
import com.ixrozo.extralib.view.pull.OnRefreshListener;
import com.ixrozo.extralib.view.pull.PullToRefreshListView;

import java.util.List;

public class ShopCompleteRecoderFragment extends BaseFragment implements ResultListener {

	private PullToRefreshListView listView;
	private TextView emptyView;

	/**
	 * Package-visible so code in this package can mark a pull as running; onResult handles a
	 * result only while it is true and resets it first.
	 */
	boolean refreshPending = false;

	@SuppressLint("InflateParams")
	@Override
	protected final View createView(LayoutInflater layoutInflater) {
		View rootView = layoutInflater.inflate(LayoutIds.fragment_shop_complete_record, null);
		listView = (PullToRefreshListView) rootView.findViewById(ResIds.list_view);
		emptyView = (TextView) rootView.findViewById(ResIds.empty_view);
		refreshList();
		listView.setOnRefreshListener(refreshListener);
		return rootView;
	}

	private void refreshList() {
		List<CompleteRecord> records = OrderRecordStore.getCompleteRecords();
		// Iterates from the end so each removal leaves the unchecked indices in place; a record
		// with no item is removed before the adapter sees it.
		for (int i = records.size() - 1; i >= 0; i--) {
			CompleteRecord record = records.get(i);
			if (record.getItem() == null) {
				records.remove(i);
			}
		}

		if (records != null) {
			listView.setAdapter(new CompleteRecordAdapter(getActivity(), records));
			if (records.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(StringIds.no_complete_record);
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
			// An empty or null error means the pull worked, so the list is rebuilt; errors while
			// reaching the activity or showing the text are ignored.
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
	 * Built when the fragment is constructed, so it is ready by the time createView attaches it.
	 */
	private OnRefreshListener refreshListener = new CompleteRecordRefreshListener(this);

}
