/*
 * Holds one SIP call's remote contact and invite state and carries them across Parcels.
 * writeToParcel writes the contact first and the state second, and CREATOR reads them back in that
 * same order, so the two must change together.
 */
package com.ixrozo.voip.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SIP call: the far end as "<sip:user@host>" and its invite state (0 null,
 * 1 calling, 2 incoming, 3 early, 4 connecting, 5 confirmed, 6 disconnected).
 */
public class SipCallSession implements Parcelable {
	String remoteContact;
	int callState;

	/**
	 * Leaves callState at 0, the null state, until setCallState is called.
	 */
	public SipCallSession(String remoteContact) {
		this.remoteContact = remoteContact;
	}

	public String getRemoteContact() {
		return remoteContact;
	}

	public int getCallState() {
		return callState;
	}

	public void setCallState(int callState) {
		this.callState = callState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(remoteContact);
		dest.writeInt(callState);
	}

	public static final Parcelable.Creator<SipCallSession> CREATOR = new Parcelable.Creator<SipCallSession>() {
		@Override
		public SipCallSession createFromParcel(Parcel in) {
			SipCallSession session = new SipCallSession(in.readString());
			// Read second, after the contact that the constructor took, to match the order
			// writeToParcel used.
			session.callState = in.readInt();
			return session;
		}

		@Override
		public SipCallSession[] newArray(int size) {
			return new SipCallSession[size];
		}
	};
}
