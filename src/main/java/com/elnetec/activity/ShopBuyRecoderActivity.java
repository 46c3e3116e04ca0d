/*
 * Shows the user's order records in two fragments, buy records and completed records, once the
 * order store has finished loading. onCreate starts the load with this activity as the listener,
 * and onResult places both fragments when the load reports back.
 */
package com.elnetec.activity;

import android.os.Bundle;

import com.elnetec.social.R;
import com.ixrozo.extralib.actvity.ResultListener;
import com.ixrozo.extralib.fragment.ShopBuyRecoderFragment;
import com.ixrozo.extralib.fragment.ShopCompleteRecoderFragment;
import com.ixrozo.extralib.store.OrderRecordStore;

/**
 * The user's buy records and completed records; the lists are shown once the orders are loaded.
 */
public class ShopBuyRecoderActivity extends com.ixrozo.extralib.actvity.BaseActivity implements ResultListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_record);
		OrderRecordStore.load(this, this);
	}

	@Override
	public void onResult(String error) {
		// A load error is shown, but the fragments are still placed, so the lists appear even when
		// loading failed.
		if (error != null) {
			showMessage(error);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.buy_record_list, new ShopBuyRecoderFragment())
				.replace(R.id.complete_record_list, new ShopCompleteRecoderFragment()).commit();
	}
}
