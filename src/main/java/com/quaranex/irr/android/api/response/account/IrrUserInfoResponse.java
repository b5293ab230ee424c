/*
 * Response wrapper around one user info model, which is null until set; the profile response
 * extends it, and the login response extends that.
 */
package com.quaranex.irr.android.api.response.account;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.account.model.IrrBaseUserInfoModel;

public class IrrUserInfoResponse extends IrrBaseResponse {

	private IrrBaseUserInfoModel mUserInfoModel;

	public IrrBaseUserInfoModel getUserInfoModel() {
		return mUserInfoModel;
	}

	public void setUserInfoModel(IrrBaseUserInfoModel mUserInfoModel) {
		this.mUserInfoModel = mUserInfoModel;
	}
}
