/*
 * POST that adds one advert to the favorites of the user given by the auth token, with the advert
 * id in the URL.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrFavoriteAddRequest extends IrrBaseAdvertisementsRequest {

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.POST;
	}

	public IrrFavoriteAddRequest(String advertId, String authToken) {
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
