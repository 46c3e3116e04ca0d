/*
 * Handles the buttons of a recharge prompt in the game. Index 0 dismisses the dialog and leaves
 * the table. Index 1 opens RechargeActivity and then leaves the table. Other indices do nothing.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class GameRechargeDialogListener implements DialogClickListener {

    GameRechargeDialogListener(LuckbetGameAct activity) {
        this.activity = activity;

    }

    @Override
    public final void onDialogClick(MessageDialog dialog, int index) {

        if (index == 0) {
        	
            dialog.dismiss();
            LuckbetGameAct.exitTable(this.activity);
        }
        if (index == 1) {
        	
        	// This path leaves the table without dismissing the dialog itself.
        	LuckbetGameAct.open(this.activity, "RechargeActivity");
            LuckbetGameAct.exitTable(this.activity);
        }
    }

    final LuckbetGameAct activity;

}
