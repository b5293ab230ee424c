/*
 * Summary of one advert category as listed in IrrAdvertListResponse: its id, name, advert count
 * and parent, all written through setters with no getters here.
 */
package com.quaranex.irr.android.api.response.advertisements.model;

public class IrrPersonalAdCategoryModel {

    // id of category
    private String mCategory;
    // name of category
    private String mCategory_name;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int mAdvertsCount;
    private String mParent;

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setCategoryName(String category_name) {
        mCategory_name = category_name;
    }

    public void setParent(String parent) {
        mParent = parent;
    }

    public void setAdvertsCount(int advertsCount) {
        mAdvertsCount = advertsCount;
    }
}
