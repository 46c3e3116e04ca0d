package com.ixrozo.extralib.actvity;

/**
 * Told when a load ends; error is empty on success.
 */
public interface ResultListener {
	void onResult(String error);
}
