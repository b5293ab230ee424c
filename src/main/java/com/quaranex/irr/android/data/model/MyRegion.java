package com.quaranex.irr.android.data.model;

import com.google.gson.Gson;
import com.quaranex.irr.android.net.cmd.geo.ApiRegion;

/**
 * The region the user chose, kept as JSON in the settings: its id, its name and its parent's name.
 */
public class MyRegion {
    private String regionId;
    private String regionName;
    private String parentRegionName;

    public MyRegion(ApiRegion region) {
        regionId = region.getRegion();
        regionName = region.getFull_name();
        parentRegionName = region.getParentRegion() != null ? region.getParentRegion().getFull_name() : null;
    }

    public static <T> T fromJson(String json, Class<T> cls) { return new Gson().fromJson(json, cls); }
    public String toJson() { return new Gson().toJson(this); }

    public String getRegionId() { return regionId; }
    public String getRegionName() { return regionName; }
    public String getParentRegionName() { return parentRegionName; }
}
