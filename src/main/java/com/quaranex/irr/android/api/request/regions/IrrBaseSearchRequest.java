/*
 * GET under "regions" that sends a region and a search string as parameters; subclasses such as
 * the cities request narrow the path.
 */
package com.quaranex.irr.android.api.request.regions;

public class IrrBaseSearchRequest extends IrrBaseRegionsRequest {

	public IrrBaseSearchRequest(String region, String searchString) {
		getRequestParamsContainer().addParam("region", region);
		getRequestParamsContainer().addParam("search_string", searchString);
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

}
