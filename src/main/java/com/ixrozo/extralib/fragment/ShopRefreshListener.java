/*
 * Refreshes the shop list through its host activity. The result returns to the fragment through
 * BaseShopActivity.handleResult.
 */
package com.ixrozo.extralib.fragment;

import com.ixrozo.extralib.actvity.BaseShopActivity;
import com.ixrozo.extralib.view.pull.OnRefreshListener;

final class ShopRefreshListener implements OnRefreshListener {
	final ShopFragment fragment;

	ShopRefreshListener(ShopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.refreshPending = true;
		((BaseShopActivity) fragment.getActivity()).loadItems();
	}
}
