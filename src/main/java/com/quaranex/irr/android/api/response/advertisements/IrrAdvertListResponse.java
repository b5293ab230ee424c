/*
 * Response for a list of advertisements, holding the adverts, a total count and per-category
 * summaries beside the base response fields.
 */
package com.quaranex.irr.android.api.response.advertisements;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrPersonalAdCategoryModel;

import java.util.List;

public class IrrAdvertListResponse extends IrrBaseResponse {

    private List<IrrAdvertisementModel> mAdvertisements;
    /**
     * A separate int rather than the list size, so it reads 0 until set, and nothing here ties it
     * to getAdvertisements().size().
     */
    private int mAdvertsCount;
    private List<IrrPersonalAdCategoryModel> mCategories;

    public List<IrrAdvertisementModel> getAdvertisements() {
        return mAdvertisements;
    }

    public void setAdvertisements(List<IrrAdvertisementModel> advertisements) {
        mAdvertisements = advertisements;
    }

    public void setAdvertsCount(int advertsCount) {
        mAdvertsCount = advertsCount;
    }

    public void setCategories(List<IrrPersonalAdCategoryModel> categories) {
        mCategories = categories;
    }
}
