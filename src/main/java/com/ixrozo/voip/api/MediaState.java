package com.ixrozo.voip.api;

/**
 * The audio routing of the call in progress, as the device reports it.
 */
public class MediaState {
	public boolean speakerphoneOn;
	public boolean microphoneMute;
}
