/*
 * GET of the fields for posting an advert in a given region, category and advert type, under
 * "categories/fields/post".
 */
package com.quaranex.irr.android.api.request.categories;

public class IrrFieldsPostRequest extends IrrBaseCategoriesRequest {

	/**
	 * All three values go in as parameters without checks; the category goes through the shared
	 * base setter.
	 */
	public IrrFieldsPostRequest(String region, String category, String advertType) {
		getRequestParamsContainer().addParam("region", region);
		getRequestParamsContainer().addParam("advert_type", advertType);
		setParamCategory(category);
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	@Override
	public String methodUrlSuffix() {
		return super.methodUrlSuffix()+"/fields/post";
	}
}
