package com.ixrozo.extralib;

import com.elnetec.social.R;

/**
 * The library's texts, taken from the app's resources.
 */
public final class StringIds {
	public static final int no_buy_record = R.string.no_buy_record;
	public static final int no_complete_record = R.string.no_complete_record;
	public static final int no_completed_shop_item = R.string.no_completed_shop_item;
	public static final int no_shop_item = R.string.no_shop_item;
}
