/*
 * Supplies the shop screen's progress dialog and its detail and purchase-record activity classes
 * to BaseShopActivity.
 */
package com.elnetec.activity;

import android.app.ProgressDialog;

import com.ixrozo.extralib.actvity.BaseShopActivity;

public class ShopActivity extends BaseShopActivity {

    private ProgressDialog progressDialog;

    @Override
    protected final void showProgress(String message) {
        // Non-cancelable indeterminate dialog; each call replaces the stored reference.
        progressDialog = ProgressDialog.show(this, "", message, true, false);
    }

    @Override
    protected final void dismissProgress() {
        // The null check covers a dismiss before any dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final Class getDetailActivityClass() {
        return ShopDetailActivity.class;
    }

    @Override
    public final Class getBuyRecordActivityClass() {
        return ShopBuyRecoderActivity.class;
    }
}
