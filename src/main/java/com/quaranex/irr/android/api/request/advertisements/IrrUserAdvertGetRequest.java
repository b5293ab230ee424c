/*
 * Paged GET of adverts posted by the user with the given id, sent as the user_id parameter under
 * the "/user" suffix.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrUserAdvertGetRequest extends IrrBasePaginationAdRequest {

	public IrrUserAdvertGetRequest(String userId) {
		getRequestParamsContainer().addParam("user_id", userId);
	}

	/**
	 * These setters return void, so unlike the personal-advert request they cannot be chained.
	 */
	public void setOffset(int offset) {
		setParamOffset(offset);
	}
	public void setLimit(int limit) {
		setParamLimit(limit);
	}

	@Override
	public String methodUrlSuffix() {
		return super.methodUrlSuffix()+"/user";
	}
}
