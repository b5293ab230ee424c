/*
 * Deletes an advert with a DELETE to advertisements/advert/{id}; serializeRequest prefixes the id
 * to the query string that carries the auth token.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrAdvertDeleteRequest extends IrrBaseAdvertisementsRequest {

    public IrrAdvertDeleteRequest(String advertId, String authToken) {
        setAdvertId(advertId);
        setParamAuthToken(authToken);

    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.DELETE;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/advert/";
    }

    @Override
    public String serializeRequest() throws Exception {
        if (getAdvertId() == null) {
            throw new IllegalArgumentException("Can't delete advert with null id");
        }
        // For id 42 and token t this gives "42?auth_token=t".
        return getAdvertId() + super.serializeRequest();
    }

}
