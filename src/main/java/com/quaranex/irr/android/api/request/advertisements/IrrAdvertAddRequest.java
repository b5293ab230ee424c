/*
 * Creates an advert by POSTing to advertisements/advert. The submit base class renders the advert
 * fields, and this class adds category, region and advert type as named parameters.
 */
package com.quaranex.irr.android.api.request.advertisements;

import java.io.UnsupportedEncodingException;

public class IrrAdvertAddRequest extends IrrBaseAdvertSubmitRequest {

    public IrrAdvertAddRequest(String category, String region, String advertType, AdvertNameValueContainer advertNameValueContainer) throws UnsupportedEncodingException {
        super(advertNameValueContainer);
        getRequestParamsContainer().addParam("category", category);
        getRequestParamsContainer().addParam("region", region);
        getRequestParamsContainer().addParam("advert_type", advertType);

    }

    /**
     * Optional; the int is stored as its decimal string. The return type is the base type, so
     * further chaining sees only the base-class setters.
     */
    public IrrBaseAdvertSubmitRequest setSourceFrom(int sourceFrom) {
        getRequestParamsContainer().addParam("source_from", sourceFrom);
        return this;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/advert";
    }
}
