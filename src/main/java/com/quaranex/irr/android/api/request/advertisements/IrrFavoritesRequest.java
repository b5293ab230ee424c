/*
 * Paged GET of the favorite adverts of the auth-token owner; the offset and limit setters forward
 * to the base.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrFavoritesRequest extends IrrBasePaginationAdRequest {


	public IrrFavoritesRequest(String authToken) {
		setParamAuthToken(authToken);
	}

	public void setOffset(int offset) {
		setParamOffset(offset);
	}
	public void setLimit(int limit) {
		setParamLimit(limit);
	}

	/**
	 * Appends "/favorites" to the advert root suffix defined by the parent.
	 */
	@Override
	public String methodUrlSuffix() {
		return super.methodUrlSuffix()+"/favorites";
	}
}
