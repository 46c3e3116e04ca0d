/*
 * Lists shop items passed in through setRecords, keeping only enabled ones whose completed state
 * matches the completed flag given at construction. setRecords and createView both call
 * refreshList, which builds the adapter only once both the list view and the records exist, so
 * either order of these two calls fills the list. Tapping a row opens the detail activity named by
 * the hosting BaseShopActivity and passes it the chosen item. onResult only ends a pull and
 * reports errors; the rows change only through setRecords.
 */
package com.ixrozo.extralib.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixrozo.extralib.LayoutIds;
import com.ixrozo.extralib.ResIds;
import com.ixrozo.extralib.StringIds;
import com.ixrozo.extralib.actvity.BaseActivity;
import com.ixrozo.extralib.actvity.BaseShopActivity;
import com.ixrozo.extralib.adapter.ShopAdapter;
import com.ixrozo.extralib.model.ShopItem;
import com.ixrozo.extralib.view.pull.OnRefreshListener;
import com.ixrozo.extralib.view.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView listView;
	private TextView emptyView;

	boolean refreshPending = false;

	private List<ShopItem> records;

	private ShopAdapter adapter;

	/**
	 * False with the no-argument constructor, so that form shows items not yet completed.
	 */
	private boolean completed;

	public ShopFragment() {
	}

	public ShopFragment(boolean completed) {
		this.completed = completed;
	}

	@SuppressLint("InflateParams")
	@Override
	protected final View createView(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(LayoutIds.fragment_shop, null);
		listView = (PullToRefreshListView) view.findViewById(ResIds.list_view);
		emptyView = (TextView) view.findViewById(ResIds.empty_view);
		refreshList();
		listView.setOnRefreshListener(refreshListener);
		return view;
	}

	private void refreshList() {
		// Returns without effect when the view is not created yet or no records were set;
		// whichever of createView and setRecords runs later then fills the list.
		if (listView != null && records != null) {
			adapter = new ShopAdapter(getActivity(), records);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			if (records.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(completed ? StringIds.no_completed_shop_item : StringIds.no_shop_item);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	public final void onResult(String error) {
		if (refreshPending) {
			refreshPending = false;
			listView.onRefreshComplete();
			if (!TextUtils.isEmpty(error)) {
				try {
					((BaseActivity) getActivity()).showMessage(error);
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
	}

	private OnRefreshListener refreshListener = new ShopRefreshListener(this);

	public final void setRecords(List recordList) {
		records = new ArrayList<ShopItem>();
		// Elements must be ShopItem or the cast throws. Example: with completed true, an enabled
		// completed item is kept, an enabled open item is dropped, and a disabled item is dropped
		// whatever its state.
		for (ShopItem item : (List<ShopItem>) recordList) {
			if (!item.isEnabled()) {
				continue;
			}
			if (completed && item.isCompleted()) {
				records.add(item);
			} else if (!completed && !item.isCompleted()) {
				records.add(item);
			}
		}
		refreshList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ((BaseShopActivity) getActivity()).getDetailActivityClass());
		// Uses the row id, not the position, as the index into records, so it relies on the
		// adapter's item ids matching record indices; the item goes under the "shop" extra.
		intent.putExtra("shop", records.get((int) id));
		getActivity().startActivity(intent);
	}
}
