/*
 * Reads the values object of the iplocation reply into one ApiRegion, then parses its
 * parent_region on its own and links it as that region's parent.
 */
package com.quaranex.irr.android.net.cmd.geo;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class IRRCmdGeoGetLocationResult extends IRRCommandResult {

    /**
     * Stays null until process runs.
     */
    private ApiRegion region;

    @Override
    public void process(JsonElement data) {
        final Gson gson = new Gson();
        final JsonObject values = data.getAsJsonObject().get("values").getAsJsonObject();
        region = gson.fromJson(values, ApiRegion.class);

        // A parent that is absent, JSON null or fails to parse leaves parentRegion unset; the
        // error is dropped and the region itself is still kept.
        if (values.has("parent_region") && !values.get("parent_region").isJsonNull()) {
            try {
                ApiRegion parentRegion = gson.fromJson(values.get("parent_region"), ApiRegion.class);
                region.setParentRegion(parentRegion);
            } catch (Throwable e) {

            }
        }
    }

    public ApiRegion getRegion() {
        return region;
    }

}
