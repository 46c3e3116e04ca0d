package com.ixrozo.extralib;

import com.elnetec.social.R;

/**
 * The library's layouts, taken from the app's resources; the three lists share one layout.
 */
public final class LayoutIds {
	public static final int activity_shop = R.layout.activity_shop;
	public static final int fragment_shop = R.layout.fragment_shop;
	public static final int fragment_shop_buy_record = R.layout.fragment_shop;
	public static final int fragment_shop_complete_record = R.layout.fragment_shop;
	public static final int list_item_shop = R.layout.list_item_shop;
}
