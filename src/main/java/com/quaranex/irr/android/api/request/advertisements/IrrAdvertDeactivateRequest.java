/*
 * Deactivates an advert by POSTing to advertisements/advert/{id}/deactivate; serializeRequest
 * joins the id to the path rather than the suffix.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrAdvertDeactivateRequest extends IrrBaseAdvertisementsRequest {

    public IrrAdvertDeactivateRequest(String advertId, String authToken) {
        setAdvertId(advertId);
        setParamAuthToken(authToken);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/advert/";
    }

    @Override
    public String serializeRequest() throws Exception {
        // The id is checked here because it only enters the URL at serialization; a null id would
        // otherwise yield "null/deactivate".
        if (getAdvertId() == null) {
            throw new IllegalArgumentException("Can't get advert with null id");
        }
        return getAdvertId() + "/deactivate" + super.serializeRequest();
    }
}
