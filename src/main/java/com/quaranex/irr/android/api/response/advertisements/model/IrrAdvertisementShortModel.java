/*
 * Holds the summary of an advertisement: identifiers, category and region links, type, creation
 * date, flags, address parts, status strings, owner, title, a price with converted prices, a view
 * count, coordinates, images and a room count. The setters for region, name, title, metro and the
 * address parts trim surrounding whitespace and pass null through, while every other setter stores
 * its value as given. The class is Serializable, which carries over to IrrAdvertisementModel, and
 * its nested ConvertedPrice and Image types are Serializable too, so the whole object can be
 * written out.
 */
package com.quaranex.irr.android.api.response.advertisements.model;

import java.io.Serializable;
import java.util.List;

public class IrrAdvertisementShortModel implements Serializable {
    private String mId;
    private String mCategoryUrl;

    private String mRegion;
    private String mRegionUrl;

    private String mAdvertType;
    private String mDateCreate;

    /**
     * Boxed Booleans give each flag three states: null when never set, true and false.
     */
    private Boolean mIsPremium;
    private Boolean mIsMarkup;
    private Boolean mIsFavorited;

    private String mName;

    private String mMMId;
    private String mODId;

    // address
    private String mMetro;
    /**
     * Each address part below goes through a null-safe trim in its setter, and none of them except
     * mMetro has a getter.
     */
    private String mAddressAO;
    private String mAddressDistrict;
    private String mAddressMicroDistrict;
    private String mMapStreet;
    private String mMapHouseNr;

    // status
    private String mStatus;
    /**
     * Status, moderation and payment states are opaque strings with setters only; their values are
     * not checked here.
     */
    private String mStatusModerate;
    private String mStatusPay;

    private String mUser;

    private String mTitle;

    /**
     * Nullable Long, so a missing price is null, while each ConvertedPrice keeps its own amount as
     * an Integer.
     */
    private Long mPrice;

    private String mCurrency;
    private List<ConvertedPrice> mConvertedPrices;

    private Integer mViewsCount;

    /**
     * Primitive doubles default to 0.0, so coordinates that were never set read back as 0.0, 0.0
     * and cannot be told apart from a real point at that spot.
     */
    private double mGeoLat;
    private double mGeoLng;

    private List<Image> mImages;

    private Integer mRooms;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getCategoryUrl() {
        return mCategoryUrl;
    }

    public void setCategoryUrl(String categoryUrl) {
        mCategoryUrl = categoryUrl;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        // Trims only when the value is non-null, so "  Moscow " becomes "Moscow", null stays null
        // and a blank "   " becomes the empty string.
        mRegion = region != null ? region.trim() : null;
    }

    public String getRegionUrl() {
        return mRegionUrl;
    }

    public void setRegionUrl(String regionUrl) {
        mRegionUrl = regionUrl;
    }

    public String getAdvertType() {
        return mAdvertType;
    }

    public void setAdvertType(String advertType) {
        mAdvertType = advertType;
    }

    public String getDateCreate() {
        return mDateCreate;
    }

    public void setDateCreate(String dateCreate) {
        mDateCreate = dateCreate;
    }

    public void setIsPremium(Boolean isPremium) {
        mIsPremium = isPremium;
    }

    public void setIsMarkup(Boolean isMarkup) {
        mIsMarkup = isMarkup;
    }

    /**
     * Returns null when the flag was never set, so testing it directly in an if statement would
     * throw a NullPointerException.
     */
    public Boolean getIsFavorited() {
        return mIsFavorited;
    }

    public void setIsFavorited(Boolean isFavorited) {
        mIsFavorited = isFavorited;
    }

    public void setName(String name) {
        // Follows the same trim rule as setRegion; the name has no getter.
        mName = name != null ? name.trim() : null;
    }

    public void setMMId(String MMId) {
        mMMId = MMId;
    }

    public void setODId(String ODId) {
        mODId = ODId;
    }

    public String getMetro() {
        return mMetro;
    }

    public void setMetro(String metro) {
        mMetro = metro != null ? metro.trim() : null;
    }

    public void setAddressAO(String addressAO) {
        mAddressAO = addressAO != null ? addressAO.trim() : null;
    }

    public void setAddressDistrict(String addressDistrict) {
        mAddressDistrict = addressDistrict != null ? addressDistrict.trim() : null;
    }

    public void setAddressMicroDistrict(String addressMicroDistrict) {
        mAddressMicroDistrict = addressMicroDistrict != null ? addressMicroDistrict.trim() : null;
    }

    public void setMapStreet(String mapStreet) {
        mMapStreet = mapStreet != null ? mapStreet.trim() : null;
    }

    public void setMapHouseNr(String mapHouseNr) {
        mMapHouseNr = mapHouseNr != null ? mapHouseNr.trim() : null;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setStatusModerate(String statusModerate) {
        mStatusModerate = statusModerate;
    }

    public void setStatusPay(String statusPay) {
        mStatusPay = statusPay;
    }

    public String getUser() {
        return mUser;
    }

    public void setUser(String user) {
        mUser = user;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        // Follows the same trim rule, so getTitle returns the trimmed text, for example " Flat "
        // comes back as "Flat".
        mTitle = title != null ? title.trim() : null;
    }

    public Long getPrice() {
        return mPrice;
    }

    public void setPrice(Long price) {
        mPrice = price;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setConvertedPrices(List<ConvertedPrice> convertedPrices) {
        mConvertedPrices = convertedPrices;
    }

    public Integer getViewsCount() {
        return mViewsCount;
    }

    public void setViewsCount(Integer viewsCount) {
        mViewsCount = viewsCount;
    }

    public double getGeoLat() {
        return mGeoLat;
    }

    public void setGeoLat(double geoLat) {
        mGeoLat = geoLat;
    }

    public double getGeoLng() {
        return mGeoLng;
    }

    public void setGeoLng(double geoLng) {
        mGeoLng = geoLng;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public void setImages(List<Image> images) {
        mImages = images;
    }

    public Integer getRooms() {
        return mRooms;
    }

    public void setRooms(Integer rooms) {
        mRooms = rooms;
    }

    /**
     * A price in another currency, held as a currency string and an Integer amount with setters
     * only; as an Integer, the amount cannot go above 2147483647, unlike the Long main price.
     */
    public static class ConvertedPrice implements Serializable {
        private String mCurrency;
        private Integer mPrice;

        public void setPrice(Integer price) {
            mPrice = price;
        }

        public void setCurrency(String currency) {
            mCurrency = currency;
        }
    }

    /**
     * Two image strings, mobile and orig, of which only the mobile one can be read through a
     * getter.
     */
    public static class Image implements Serializable {
        private String mMobile;
        private String mOrig;

        public void setOrig(String orig) {
            mOrig = orig;
        }

        public String getMobile() {
            return mMobile;
        }

        public void setMobile(String mobile) {
            mMobile = mobile;
        }
    }
}
