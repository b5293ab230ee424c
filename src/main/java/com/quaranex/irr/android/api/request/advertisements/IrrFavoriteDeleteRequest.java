/*
 * DELETE that removes one advert from the favorites of the user given by the auth token, with the
 * advert id in the URL.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrFavoriteDeleteRequest extends IrrBaseAdvertisementsRequest {

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.DELETE;
	}

	public IrrFavoriteDeleteRequest(String advertId, String authToken) {
		setAdvertId(advertId);
		this.setParamAuthToken(authToken);
	}

	/**
	 * The id is part of the path, so it must be set before this is called, as the constructor
	 * does.
	 */
	public String methodUrlSuffix() {
		return super.methodUrlSuffix()+"/advert/"+getAdvertId()+"/favorite";
	}

}
