/*
 * Acts only on button index 1 of a recharge prompt on LuckbetActivity: it stops the marquee
 * callbacks, opens RechargeActivity and finishes the activity. Any other index does nothing.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class LuckbetRechargeDialogListener implements DialogClickListener {

    LuckbetRechargeDialogListener(LuckbetActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onDialogClick(MessageDialog dialog, int index) {

        if (index == 1) {
        	
            // Removing the pending marqueeTask first stops it from running again on the finishing
            // activity.
            this.activity.handler.removeCallbacks(this.activity.marqueeTask);
            LuckbetActivity.open(this.activity, "RechargeActivity");
            this.activity.finish();
        }
    }

    final LuckbetActivity activity;

}
