/*
 * GET of search fields for one category under "categories/fields/search", with an optional region
 * added through a chainable setter.
 */
package com.quaranex.irr.android.api.request.categories;

public class IrrFieldsSearchRequest extends IrrBaseCategoriesRequest {

	/**
	 * Returns this so the region can be set in the same expression as construction.
	 */
	public IrrFieldsSearchRequest setRegion(String region) {
		getRequestParamsContainer().addParam("region", region);
		return this;
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	public IrrFieldsSearchRequest(String category) {
		setParamCategory(category);
	}

	@Override
	public String methodUrlSuffix() {
		return super.methodUrlSuffix()+"/fields/search";
	}
}
