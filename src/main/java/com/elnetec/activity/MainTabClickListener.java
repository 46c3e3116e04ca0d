/*
 * Switches MainTabActivity's tabs from its buttons: button1 to button5 select the keypad,
 * contacts, recharge, earn and user-center tabs by tag. Clicking the current tab toggles the
 * keypad panel only when that tab is button1. After a switch it records currentTabId, hides the
 * keypad panel for any other tab, and selects just the clicked button.
 */
package com.elnetec.activity;

import android.view.View;

import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;

final class MainTabClickListener implements View.OnClickListener {

	MainTabClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		if (v.getId() == this.activity.currentTabId) {
			
			if (this.activity.currentTabId == R.id.button1) {
				
				this.activity.setKeypadPanelShown(!this.activity.panelShown);
			}
		} else {
			
			switch (v.getId()) {
			  case R.id.button1:
				  this.activity.tabHost.setCurrentTabByTag("KeypadActivity");
				  // Switching to the keypad tab always opens the panel.
				  this.activity.setKeypadPanelShown(true);
				  break;
			  case R.id.button2:
				  this.activity.tabHost.setCurrentTabByTag("ContactsActivity");
				  break;  	
			  case R.id.button3:
				  this.activity.tabHost.setCurrentTabByTag("RechargeActivity");// 充值
				  break;
			  case R.id.button4:
				  //关闭赚话费的提示
				  View freeinfo = this.activity.findViewById(R.id.ivfreeinfo);
				  freeinfo.setVisibility(View.GONE);
				  AppConfig.getInstance().showFreeInfo = false;
				  this.activity.tabHost.setCurrentTabByTag("EarnActivity");// 赚话费
				  break;
			  case R.id.button5:
				  this.activity.tabHost.setCurrentTabByTag("UserCenterActivity");// 我的
				  break;
			  default:
				break;
			}
			// Updated before the check below, so that check tests the newly chosen tab.
			this.activity.currentTabId = v.getId();
			
			if (this.activity.currentTabId != R.id.button1) {
				
				this.activity.hideKeypadPanel();
			}
			// Only the button whose id matches is selected; an id outside tabButtons leaves every
			// button deselected.
			for (final View tabButton : this.activity.tabButtons) {
				
				tabButton.setSelected(tabButton.getId() == v.getId());
			}
		}
	}

	final MainTabActivity activity;
}
