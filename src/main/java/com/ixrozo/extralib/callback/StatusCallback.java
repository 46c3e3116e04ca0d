package com.ixrozo.extralib.callback;

/**
 * Told of the ad wall's state by the wall layer.
 */
public interface StatusCallback {
}
