package com.ixrozo.extralib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the library's fragments: the view comes from createView.
 */
public abstract class BaseFragment extends Fragment {

	protected abstract View createView(LayoutInflater layoutInflater);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater);
	}
}
