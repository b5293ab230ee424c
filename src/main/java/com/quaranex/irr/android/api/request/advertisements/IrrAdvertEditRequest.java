/*
 * Edits an existing advert by POSTing its fields to advertisements/{id}, with the id placed in the
 * suffix. Images to remove are listed as numbered parameters.
 */
package com.quaranex.irr.android.api.request.advertisements;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class IrrAdvertEditRequest extends IrrBaseAdvertSubmitRequest {

    public IrrAdvertEditRequest(String advertisementId, AdvertNameValueContainer advertNameValueContainer) throws UnsupportedEncodingException {
        super(advertNameValueContainer);
        setAdvertId(advertisementId);
    }

    public IrrAdvertEditRequest setDeletedImages(List<String> deletedImages) {
        for (int i = 0; i < deletedImages.size(); i++) {
            String image = deletedImages.get(i);
            // Numbering starts at 1: a list [a, b] gives the names deleted_images[1] and
            // deleted_images[2].
            String paramName = "deleted_images[" + (i + 1) + "]";
            getRequestParamsContainer().addParam(paramName, image);
        }
        return this;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/" + getAdvertId();
    }

}
