/*
 * City search within a region: reuses the parent's region and search_string parameters under
 * "regions/cities".
 */
package com.quaranex.irr.android.api.request.regions;

public class IrrCitiesRequest extends IrrBaseSearchRequest {

	public IrrCitiesRequest(String region, String searchString) {
		super(region, searchString);
	}

	@Override
	public String methodUrlSuffix() {
		return super.methodUrlSuffix()+"/cities";
	}
}
