/*
 * Shared base for paged advert listings: subclasses add offset and limit as request parameters and
 * are sent as GET unless they override getHttpMethod.
 */
package com.quaranex.irr.android.api.request.advertisements;

public abstract class IrrBasePaginationAdRequest extends IrrBaseAdvertisementsRequest {

	/**
	 * Returns this for chaining, but typed as the base class, so subclass setters must return this
	 * themselves to keep their own type.
	 */
	protected IrrBasePaginationAdRequest setParamOffset(int offset) {
		getRequestParamsContainer().addParam("offset", offset);
		return this;
	}

	protected IrrBasePaginationAdRequest setParamLimit(int limit) {
		getRequestParamsContainer().addParam("limit", limit);
		return this;
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

}
