/*
 * Plain holder for a purchasable product: an id, a title and an in-app id, each a String that
 * stays null until set and is returned as stored.
 */
package com.quaranex.irr.android.api.response.advertisements.model;

public class IrrAppProductModel {

    private String mProductId;
    private String mProductTitle;
    private String mInAppId;

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductTitle() {
        return mProductTitle;
    }

    public void setProductTitle(String productTitle) {
        mProductTitle = productTitle;
    }

    public String getInAppId() {
        return mInAppId;
    }

    public void setInAppId(String inAppId) {
        mInAppId = inAppId;
    }
}
