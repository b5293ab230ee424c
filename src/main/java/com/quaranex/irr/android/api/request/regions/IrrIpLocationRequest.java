/*
 * Parameterless GET to "iplocation", extending the common base directly rather than the regions
 * root.
 */
package com.quaranex.irr.android.api.request.regions;

import com.quaranex.irr.android.api.request.IrrBaseRequest;

public class IrrIpLocationRequest extends IrrBaseRequest {

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	@Override
	public String methodUrlSuffix() {
		return "iplocation";
	}

}
