/*
 * Searches adverts using the list parameters of its base, appending "/search" to the inherited
 * suffix.
 */
package com.quaranex.irr.android.api.request.advertisements;

public class IrrAdvertListRequest extends IrrBaseAdvertListRequest {
	
    public IrrAdvertListRequest() {
        super();
    }

	@Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/search";
    }
   
}
