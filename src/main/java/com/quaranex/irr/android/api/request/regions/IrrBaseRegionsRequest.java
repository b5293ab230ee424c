/*
 * Package-private root for region requests, fixing the "regions" URL root that subclasses extend.
 */
package com.quaranex.irr.android.api.request.regions;

import com.quaranex.irr.android.api.request.IrrBaseRequest;

abstract class IrrBaseRegionsRequest extends IrrBaseRequest {

	@Override
	public String methodUrlSuffix() {
		return "regions";
	}

}
