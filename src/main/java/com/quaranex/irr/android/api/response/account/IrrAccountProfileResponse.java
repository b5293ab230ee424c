/*
 * User info response plus a partner flag, which is false until set.
 */
package com.quaranex.irr.android.api.response.account;

public class IrrAccountProfileResponse extends IrrUserInfoResponse {

	private boolean mIsPartner;
	
	public boolean getIsPartner() {
		return mIsPartner;
	}

	public void setIsPartner(boolean isPartner) {
		mIsPartner = isPartner;
	}
}
