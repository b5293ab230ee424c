/*
 * Plain GET of "regions" with no parameters set here.
 */
package com.quaranex.irr.android.api.request.regions;

public class IrrRegionsRequest extends IrrBaseRegionsRequest {

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

}
