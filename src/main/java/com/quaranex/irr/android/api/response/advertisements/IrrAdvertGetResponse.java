/*
 * Response wrapper carrying a single advertisement on top of the base response fields;
 * getAdvertisement returns null until setAdvertisement has run.
 */
package com.quaranex.irr.android.api.response.advertisements;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;

public class IrrAdvertGetResponse extends IrrBaseResponse {
    private IrrAdvertisementModel mAdvertisement;

    public IrrAdvertisementModel getAdvertisement() {
        return mAdvertisement;
    }

    public void setAdvertisement(IrrAdvertisementModel advertisement) {
        mAdvertisement = advertisement;
    }
}
