/*
 * Fetches an advert's actions with a GET to advertisements/advert/{id}/actions; the id goes into
 * the path and the token into the query.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrActionsRequest extends IrrBaseAdvertisementsRequest {

    public IrrActionsRequest(String id, String authToken) {
        setAdvertId(id);
        setParamAuthToken(authToken);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/advert/" + getAdvertId() + "/actions";
    }

}
