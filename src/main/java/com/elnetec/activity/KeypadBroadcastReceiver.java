package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnetec.social.R;

/**
 * onReceive runs on the main thread, so each action can update the keypad views directly.
 */
final class KeypadBroadcastReceiver extends BroadcastReceiver
{
	final KeypadActivity activity;
	
	KeypadBroadcastReceiver(KeypadActivity activity){
		this.activity = activity;
	}
	@Override
    public final void onReceive(Context context, Intent intent){
		if ("cn.tallk.keypad.state".equals(intent.getAction())){
			boolean shown = intent.getBooleanExtra("state", false);
		    // The dialpad changes only when the broadcast state differs, so duplicate broadcasts
		    // do nothing.
		    if (activity.dialpadShown != shown){
		    	activity.dialpadShown = shown;
		    	activity.animateDialpad(shown);
		    }
		    return;
		}
		
		else if ("cn.tallk.balance.will.update".equals(intent.getAction())){
			// This action and "cn.tallk.balance.update" form a pair: the first swaps the refresh
			// icon for a spinner, the second swaps back and reloads the balance.
			activity.refreshView.setVisibility(View.GONE);
			activity.refreshProgress.setVisibility(View.VISIBLE);
			return;
	    }
		
		else if ("cn.tallk.balance.update".equals(intent.getAction())){
			activity.refreshView.setVisibility(View.VISIBLE);
			activity.refreshProgress.setVisibility(View.GONE);
			activity.refreshBalance();
			return;
	    }
		
		else if ("cn.tallk.calllog.update".equals(intent.getAction())){
			// Reapplies the current filter and hides the call-log progress bar.
			activity.filterCallLogs(activity.callFilter);			
			activity.findViewById(R.id.pbCalllog).setVisibility(View.GONE);				
			return;
	    }
		
		else if ("cn.tallk.clear.kepadnum".equals(intent.getAction())){
			// Clearing the number also resets the contact search and shows the call list again.
			activity.numberInput.setText("");
			activity.searchContacts("");
			activity.callList.setVisibility(View.VISIBLE);			
			return;
	    }
		
		else if ("com.ixrozo.place.init.completed".equals(intent.getAction())){			
			activity.callAdapter.notifyDataSetChanged();
			return;
	    }
		
		else if ("cn.tallk.contact.update".equals(intent.getAction())){			
			activity.filterCallLogs(activity.callFilter);
			return;
	    }
		else if ("com.ixrozo.callog.update".equals(intent.getAction())){
			// This action reloads the logs instead of refiltering the current ones.
			activity.loadCallLogs();
		}
	}
}
