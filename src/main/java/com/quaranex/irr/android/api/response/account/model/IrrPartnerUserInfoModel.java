/*
 * Extends the user info model with the fields of a partner account: a subdomain, a title, contact
 * numbers and site, a postal address split into parts, a description and a logo. It exposes
 * setters only, so nothing declared here can be read back through this class.
 */
package com.quaranex.irr.android.api.response.account.model;

/**
 * Adds partner company, address and branding fields to the user info. Every field here is a
 * String and stays null until its setter runs.
 */
public class IrrPartnerUserInfoModel extends IrrUserInfoModel {
    // for partners
    private String mSubdomain;

    private String mTitle;
    private String mLandphone;
    private String mFax;
    private String mSite;

    /**
     * The address is kept as separate parts, from zip code down to office, and none of them is
     * combined or checked here.
     */
    private String mZip;
    private String mCity;
    private String mStreet;
    private String mBuilding;
    private String mOffice;

    private String mDescription;

    /**
     * Stored as the string given to setLogo; nothing here loads or validates it.
     */
    private String mLogo;

    public void setSubdomain(String subdomain) {
        mSubdomain = subdomain;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public void setBuilding(String building) {
        mBuilding = building;
    }

    public void setOffice(String office) {
        mOffice = office;
    }

    public void setLandphone(String landphone) {
        mLandphone = landphone;
    }

    public void setFax(String fax) {
        mFax = fax;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }
}
