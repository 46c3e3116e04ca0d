package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class GameRechargeDialogListener implements DialogClickListener {

    GameRechargeDialogListener(LuckbetGameAct activity) {
        this.activity = activity;

    }

    @Override
    public final void onDialogClick(MessageDialog dialog, int whichButton) {

        // Both buttons end the game. Button 1 opens recharge first and does not dismiss the dialog
        // itself.
        if (whichButton == 0) {
        	
            dialog.dismiss();
            LuckbetGameAct.exitTable(this.activity);
        }
        if (whichButton == 1) {
        	
        	LuckbetGameAct.open(this.activity, "RechargeActivity");
            LuckbetGameAct.exitTable(this.activity);
        }
    }

    final LuckbetGameAct activity;

}
