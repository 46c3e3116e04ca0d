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
            this.activity.quitGame();
        }
        if (whichButton == 1) {
        	
        	LuckbetGameAct.open(this.activity, "RechargeActivity");
            this.activity.quitGame();
        }
    }

    final LuckbetGameAct activity;

}
