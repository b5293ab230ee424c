/*
 * Describes a purchasable product. The is* checks compare product_id with the lowercase Type
 * names, and getPrice builds a price label from the localized advert_price_suffix string.
 */
package com.quaranex.irr.android.api.models;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.Model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model for info of app products.
 */
public class AppProduct extends Model {

    /**
     * Enum to match product ids, compared in lower case.
     *
     */
    public enum Type {
        PREMIUM, PUSHUP, HIGHLIGHT, PROLONG, ACTIVATE;

        @Override
        public String toString() {
            return super.toString().toLowerCase();
        }
    }

    public String inapp_id;
    public String product_id;
    public String product_title;
    /**
     * Compiled once and shared; it matches the first run of digits in a product id.
     */
    private static Pattern priceExtractor = Pattern.compile("[0-9]+");

    public boolean isPremium() {
        // equals is case sensitive, so product_id must already be lowercase; for example,
        // "premium" matches but "PREMIUM" does not.
        return Type.PREMIUM.toString().equals(product_id);
    }

    public boolean isHighlight() {
        return Type.HIGHLIGHT.toString().equals(product_id);
    }

    public boolean isPushup() {
        return Type.PUSHUP.toString().equals(product_id);
    }

    public boolean isActivate() {
        return Type.ACTIVATE.toString().equals(product_id);
    }

    public boolean isProlong() {
        return Type.PROLONG.toString().equals(product_id);
    }

    /**
     * Three known in-app ids get fixed amounts. Any other id uses its first run of digits, so an
     * id like "item_250" gives the label for "250". An id with no digits yields an empty string.
     */
    public String getPrice() {
        String title = "";
        if ("ru.irr.android.pushup".equalsIgnoreCase(inapp_id)) {
            title = App.getContext().getString(R.string.advert_price_suffix, "90");
        } else if ("ru.irr.android.highlight".equalsIgnoreCase(inapp_id)) {
            title = App.getContext().getString(R.string.advert_price_suffix, "40");
        } else if ("ru.irr.android.activate".equalsIgnoreCase(inapp_id)) {
            title = App.getContext().getString(R.string.advert_price_suffix, "140");
        } else {
            Matcher m = priceExtractor.matcher(inapp_id);
            if (m.find()) {
                title = App.getContext().getString(R.string.advert_price_suffix, m.group(0));
            }
        }
        return title;
    }
}
