/*
 * Paged GET of the token owner's own adverts, with optional status and include_categories
 * parameters; most setters return this for chaining.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrPersonalAdRequest extends IrrBasePaginationAdRequest {

	public IrrPersonalAdRequest(String authToken) {
		setParamAuthToken(authToken);
	}
	
	public IrrPersonalAdRequest setStatus(int status) {
		getRequestParamsContainer().addParam("status", status);
		return this;
	}

	@Override
	public String methodUrlSuffix() {
		return super.methodUrlSuffix()+"/personal";
	}

	/**
	 * Returns the base type, so a chain continuing after this call loses access to setStatus and
	 * this class's setters.
	 */
	public IrrBasePaginationAdRequest setIncludeCategories(boolean value) {
		getRequestParamsContainer().addParam("include_categories", value);
		return this;
	}

	/**
	 * Wraps the protected base setter and returns this class's type, so chains keep access to
	 * setStatus.
	 */
	public IrrPersonalAdRequest setOffset(int offset) {
		super.setParamOffset(offset);
		return this;
	}

	public IrrPersonalAdRequest setLimit(int limit) {
		super.setParamLimit(limit);
		return this;
	}

}
