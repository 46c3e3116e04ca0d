/*
 * Gives the library's code the app's generated view ids under the library's own names. Each
 * constant equals its R.id counterpart, so the views are looked up with the app's ids.
 */
package com.ixrozo.extralib;

import com.elnetec.social.R;

/**
 * The library's view ids, taken from the app's resources.
 */
public final class ResIds {
	public static final int list_view = R.id.list_view;
	public static final int empty_view = R.id.empty_view;
	public static final int shop_list = R.id.shop_list;
	public static final int shop_completed_list = R.id.shop_completed_list;
	public static final int btn_buy_record = R.id.btn_buy_record;
	public static final int tv_name = R.id.tv_name;
	public static final int tv_price = R.id.tv_price;
	public static final int tv_detail = R.id.tv_detail;
}
