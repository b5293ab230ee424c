/*
 * Package-private root for category requests: fixes the "categories" URL root and shares the
 * category parameter setter.
 */
package com.quaranex.irr.android.api.request.categories;

import com.quaranex.irr.android.api.request.IrrBaseRequest;

abstract class IrrBaseCategoriesRequest extends IrrBaseRequest {

	@Override
	public String methodUrlSuffix() {
		return "categories";
	}

	/**
	 * Subclasses call this from constructors; the value is added without checks.
	 */
	protected void setParamCategory(String category) {
		getRequestParamsContainer().addParam("category", category);
	}
}
