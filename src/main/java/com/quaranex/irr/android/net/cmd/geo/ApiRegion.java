/*
 * Serializable holder for one region record as Gson fills it from the API's JSON. The field names
 * keep the JSON keys' underscore spelling, so Gson maps them by name. The result classes in this
 * package let Gson fill it, then parse the nested parent region separately and attach it through
 * setParentRegion.
 */
package com.quaranex.irr.android.net.cmd.geo;

import java.io.Serializable;

public class ApiRegion implements Serializable {

    private String region;
    private String short_name;
    private String intown;
    private boolean include_region;
    private String full_name;
    /**
     * The result classes set this from the JSON's parent_region object, whose key differs from
     * this field's name.
     */
    private ApiRegion parentRegion;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getIntown() {
        return intown;
    }

    public void setIntown(String intown) {
        this.intown = intown;
    }

    public boolean isInclude_region() {
        return include_region;
    }

    public void setInclude_region(boolean include_region) {
        this.include_region = include_region;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public ApiRegion getParentRegion() {
        return parentRegion;
    }

    public void setParentRegion(ApiRegion parentRegion) {
        this.parentRegion = parentRegion;
    }
}
