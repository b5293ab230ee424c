/*
 * Posts a purchased product for an advert to advertisements/advert/{id}/product. The platform and
 * product id are always sent as query parameters; the receipt, signature and auth token are added
 * when their setters are called.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrAdvertProductPostRequest extends IrrBaseAdvertisementsRequest {
	public IrrAdvertProductPostRequest(String advertId, String productId){
		super();
		setAdvertId(advertId);
		setPlatformParam();
		getRequestParamsContainer().addParam("product_id", productId);
	}
	
	public IrrAdvertProductPostRequest setReceipt(String receipt){
		getRequestParamsContainer().addParam("receipt", receipt);
		
		return this;
	}
	
	public IrrAdvertProductPostRequest setSignature(String signature){
		getRequestParamsContainer().addParam("signature", signature);

		return this;
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.POST;
	}

	
	public IrrAdvertProductPostRequest setAuthToken(String authToken) {
		setParamAuthToken(authToken);
		return this;
	}
	
	@Override
	public String methodUrlSuffix() {
		return super.methodUrlSuffix() + "/advert/" ;
	}

	@Override
	public String serializeRequest() throws Exception {
		// Throws before a path is built with a null id.
		if (getAdvertId() == null) {
			throw new IllegalArgumentException("Can't get advert with null id");
		}
		// The id and "/product" are prefixed here, ahead of the "?"-led query, because the suffix
		// ends at "advert/".
		return getAdvertId() + "/product" + super.serializeRequest();
	}

}
