/*
 * Builds a POST complaint about one advert, sending reason, author email and comment as parameters
 * and putting the advert id into the URL path.
 */
package com.quaranex.irr.android.api.request.advertisements;

import com.quaranex.irr.android.api.request.RequestParamsContainer;

public class IrrComplainRequest extends IrrBaseAdvertisementsRequest {

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.POST;
	}

	/**
	 * The advert id is stored without a check here; a null id is only rejected later, when
	 * serializeRequest runs.
	 */
	public IrrComplainRequest(String advertId, String reason, String author_email, String comment){
		
		setAdvertId(advertId);
		
		RequestParamsContainer container = getRequestParamsContainer();
		
		container.addParam("reason", reason);
		container.addParam("author_email", author_email);
		container.addParam("comment", comment);

	}

	@Override
	public String methodUrlSuffix() {
		return super.methodUrlSuffix()+"/advert/";
	}

	@Override
	public String serializeRequest() throws Exception {
		// The check runs before concatenation, which would otherwise put the text "null" into the
		// path.
		if(getAdvertId() == null) throw new IllegalArgumentException("Can't get advert with null id");

		// This text follows the "/advert/" suffix: id "42" gives "42/complain", then whatever the
		// parent serializes.
		return getAdvertId()+"/complain"+super.serializeRequest();
	}

}
