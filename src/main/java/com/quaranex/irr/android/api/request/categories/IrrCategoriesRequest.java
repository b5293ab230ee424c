/*
 * GET of categories; the no-argument constructor sends no category, the other sends the given one.
 */
package com.quaranex.irr.android.api.request.categories;

public class IrrCategoriesRequest extends IrrBaseCategoriesRequest {

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	public IrrCategoriesRequest() {}

	public IrrCategoriesRequest(String category) {
		setParamCategory(category);
	}

}
