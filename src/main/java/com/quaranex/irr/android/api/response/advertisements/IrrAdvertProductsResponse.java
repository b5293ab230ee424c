/*
 * Response carrying a list of app product models under the name appConfig; the getter hands back
 * the stored list itself, or null before the setter runs.
 */
package com.quaranex.irr.android.api.response.advertisements;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAppProductModel;

import java.util.List;

public class IrrAdvertProductsResponse extends IrrBaseResponse {
    private List<IrrAppProductModel> mAppConfig;

    public List<IrrAppProductModel> getAppConfig() {
        return mAppConfig;
    }

    public void setAppConfig(List<IrrAppProductModel> appConfig) {
        mAppConfig = appConfig;
    }
}
