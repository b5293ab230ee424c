/*
 * Holds one purchasable option for an advert as read from server JSON: a product id, an in-app id
 * and a title. getTitleForUI picks the label to show. The class is Serializable, so an option can
 * be written out as part of serialized state.
 */
package com.quaranex.irr.android.net.cmd.payment;

import android.text.TextUtils;

import java.io.Serializable;

public class ApiPaymentOption implements Serializable {

    private String product_id;
    private String inapp_id;
    private String product_title;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(final String product_id) {
        this.product_id = product_id;
    }

    public String getInapp_id() {
        return inapp_id;
    }

    public void setInapp_id(final String inapp_id) {
        this.inapp_id = inapp_id;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(final String product_title) {
        this.product_title = product_title;
    }

    /**
     * Falls back to the product id when the title is null or empty; for example, title "" with id
     * "p1" gives "p1".
     */
    public String getTitleForUI() {
        return !TextUtils.isEmpty(product_title) ? product_title : product_id;
    }
}
