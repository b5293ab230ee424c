/*
 * Lists the products for an advert with a GET to advertisements/advert/{id}/products; the platform
 * parameter is always added and the auth token optionally.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrAdvertProductsRequest extends IrrBaseAdvertisementsRequest {
	public IrrAdvertProductsRequest(String advertId){
		super();
		setAdvertId(advertId);
        setPlatformParam();
	}
	
	public IrrAdvertProductsRequest setAuthToken(String authToken) {
		setParamAuthToken(authToken);
		return this;
		
	}
	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	@Override
	public String methodUrlSuffix() {
		return super.methodUrlSuffix() + "/advert/" ;
	}

	@Override
	public String serializeRequest() throws Exception {
		if (getAdvertId() == null) {
			throw new IllegalArgumentException("Can't get advert with null id");
		}
		// For id 42 this yields "42/products?platform=Android", plus the token if one was set.
		return getAdvertId() + "/products" + super.serializeRequest();
	}

}
