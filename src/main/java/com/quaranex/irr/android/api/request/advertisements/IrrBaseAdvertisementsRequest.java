/*
 * Package-private base for advert requests: it sets the "advertisements" suffix, holds the advert
 * id for subclasses to place in the path, and adds the platform parameter when a subclass asks.
 */
package com.quaranex.irr.android.api.request.advertisements;

import com.quaranex.irr.android.api.request.IrrBaseRequest;

abstract class IrrBaseAdvertisementsRequest extends IrrBaseRequest {
	
	@Override
    public String methodUrlSuffix() {
        return "advertisements";
    }
    
    private String mAdvertId;
    
    public String getAdvertId() {
        return mAdvertId;
    }

    public void setAdvertId(String advertId) {
        mAdvertId = advertId;        
    }

    protected void setPlatformParam(){
        getRequestParamsContainer().addParam("platform", "Android");
    }
}
