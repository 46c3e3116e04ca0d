/*
 * Starts a reload of the order records when the buy-record list is pulled. The fragment is the
 * ResultListener that receives the outcome.
 */
package com.ixrozo.extralib.fragment;

import com.ixrozo.extralib.store.OrderRecordStore;
import com.ixrozo.extralib.view.pull.OnRefreshListener;

final class BuyRecordRefreshListener implements OnRefreshListener {
	final ShopBuyRecoderFragment fragment;

	BuyRecordRefreshListener(ShopBuyRecoderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// The pending flag is set before the load, which reports back to the same fragment.
		fragment.refreshPending = true;
		OrderRecordStore.load(fragment.getActivity(), fragment);
	}
}
