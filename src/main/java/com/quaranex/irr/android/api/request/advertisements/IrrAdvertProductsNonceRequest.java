/*
 * Requests a nonce with a GET to the top-level "nonce" endpoint, extending the base request
 * directly rather than the advertisements base.
 */
package com.quaranex.irr.android.api.request.advertisements;

import com.quaranex.irr.android.api.request.IrrBaseRequest;

public class IrrAdvertProductsNonceRequest extends IrrBaseRequest {
	public IrrAdvertProductsNonceRequest(){
	}
	
	public IrrAdvertProductsNonceRequest setAuthToken(String authToken) {
		setParamAuthToken(authToken);
		return this;
		
	}
	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	@Override
	public String methodUrlSuffix() {
		return "nonce";
	}


}
