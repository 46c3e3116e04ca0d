/*
 * Runs a two-step rebind flow on one screen, with both steps declared as fragments in the layout.
 * onCreate shows the first fragment and hides the second. When the first step reports back through
 * StepCompleteCallback.onComplete, one transaction reveals the second step and hides the first
 * with a right-to-left slide.
 */
package com.elnetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;

import com.elnetec.callback.StepCompleteCallback;
import com.elnetec.social.R;

public class RebindActivity extends BaseActivity implements StepCompleteCallback {

	private Fragment firstFragment,secondFragment;
	
	@Override
	public final int getTitleRes() {
		return R.string.rebind_title;
	}
	
	@Override
	public final void onComplete() {
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction()
		.setCustomAnimations(R.anim.fling_in_right2left, R.anim.fling_out_right2left)
		.show(secondFragment)
		.hide(firstFragment).commit();
			
	}
	
	/** The platform hands a layout's fragment tags to this form; the support library takes them in the shorter one. */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rebind);
		FragmentManager fm = getSupportFragmentManager();
		// Looked up after setContentView, because inflating the layout is what creates these
		// fragments.
		firstFragment = fm.findFragmentById(R.id.fragment_rebind_first);
		secondFragment = fm.findFragmentById(R.id.fragment_rebind_second);

		setTitleBar(getTitleRes(), true);
		
		fm.beginTransaction().show(firstFragment).hide(secondFragment).commit();
	}

}
