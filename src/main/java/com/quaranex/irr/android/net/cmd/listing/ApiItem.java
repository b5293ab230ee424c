/*
 * Holds one advertisement from a listing reply and builds lists of them from an advertisements
 * JSON array. The static inflater lets Gson fill the plain fields, then takes the first image that
 * has a mobile URL as imageUrl. The four listing result classes in this package (search, category,
 * favorites, own ads) all call it. ApiItem has a no-argument constructor, so Gson runs the field
 * initializers and the defaults below hold when the JSON leaves a key out.
 */
package com.quaranex.irr.android.net.cmd.listing;

import com.quaranex.irr.android.net.cmd.promo.ApiPromo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiItem implements Serializable {

    private long id;
    private String region;
    private String title;
    private double price;
    private String currency;
    private String imageUrl;
    /**
     * Kept as text rather than a boolean so isIspremium can accept both "1" and "true". It
     * defaults to "0", meaning not premium.
     */
    private String ispremium = "0";
    private boolean ismarkup, isfavorited;
    private String date_create;

    /**
     * Each element is parsed on its own. An element that throws, for example one that is not an
     * object or has mistyped fields, is logged and skipped. The returned list can therefore be
     * shorter than arr, but it is never null, and an empty arr gives an empty list.
     */
    public static List<ApiItem> inflateListingsListFromAdvertisementsJsonArray(final JsonArray arr) {
        final List<ApiItem> ads = new ArrayList<>();
        final Gson gson = new Gson();

        for (int i = 0; i < arr.size(); i++) {
            try {
                ApiItem ad = gson.fromJson(arr.get(i), ApiItem.class);
                // Scans images in order and keeps only the first entry that has a mobile key. For
                // example, [{"thumb":"t"},{"mobile":"a"},{"mobile":"b"}] gives "a". With no such
                // entry, imageUrl stays as Gson left it.
                if (arr.get(i).getAsJsonObject().has("images")) {
                    final JsonElement urls = arr.get(i).getAsJsonObject().get("images");
                    // The images key may be present with a null value; the item is then kept
                    // without an image.
                    if (urls != null && !urls.isJsonNull()) {
                        final JsonArray imagesUrls = urls.getAsJsonArray();
                        for (int u = 0; u < imagesUrls.size(); u++) {
                            final JsonObject image = imagesUrls.get(u).getAsJsonObject();
                            if (image.has("mobile") && image.get("mobile") != null) {
                                ad.setImageUrl(image.get("mobile").getAsString());
                                break;
                            }
                        }
                    }
                }

                ads.add(ad);
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }

        return ads;
    }

    /**
     * Starts as an empty list rather than null unless the JSON carries a key of this name; the
     * inflater never touches it.
     */
    private List<ApiPromo> inListingPromos = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * True for "1" or "true" in any letter case, such as "TRUE". Any other value, including null,
     * gives false, because equalsIgnoreCase returns false for a null argument.
     */
    public boolean isIspremium() {

        try {
            return ("1".equalsIgnoreCase(ispremium) || "true".equalsIgnoreCase(ispremium));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Writes the boolean back in the "1"/"0" form so that isIspremium reads it the same way as a
     * server value.
     */
    public void setIspremium(boolean ispremium) {
        this.ispremium = ispremium ? "1" : "0";
    }

    public boolean isIsmarkup() {
        return ismarkup;
    }

    public void setIsmarkup(boolean ismarkup) {
        this.ismarkup = ismarkup;
    }

    public boolean isIsfavorited() {
        return isfavorited;
    }

    public void setIsfavorited(boolean isfavorited) {
        this.isfavorited = isfavorited;
    }

    public List<ApiPromo> getInListingPromos() {
        return inListingPromos;
    }

    public void setInListingPromos(List<ApiPromo> inListingPromos) {
        this.inListingPromos = inListingPromos;
    }

    public String getDate_create() {
        return date_create;
    }

    public void setDate_create(String date_create) {
        this.date_create = date_create;
    }
}
