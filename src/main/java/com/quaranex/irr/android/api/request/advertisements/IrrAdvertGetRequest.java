/*
 * Fetches one advert with a GET; serializeRequest puts the id before the query, producing for
 * example "42?..." after the advertisements/advert/ suffix.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrAdvertGetRequest extends IrrBaseAdvertisementsRequest {

    public IrrAdvertGetRequest(String id) {
        setAdvertId(id);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/advert/";
    }

    /**
     * Optional: the token is sent only when this is called.
     */
    public IrrAdvertGetRequest setAuthToken(String authToken) {
        setParamAuthToken(authToken);
        return this;
    }

    @Override
    public String serializeRequest() throws Exception {
        // Fails before sending a "null" path segment.
        if (getAdvertId() == null) {
            throw new IllegalArgumentException("Can't get advert with null id");
        }
        return getAdvertId() + super.serializeRequest();
    }
}
