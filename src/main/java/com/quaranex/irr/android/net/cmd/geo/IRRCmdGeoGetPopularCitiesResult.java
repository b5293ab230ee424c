/*
 * Parses the reply to the regions request. Each element of the regions array becomes an ApiRegion,
 * and its nested parent_region is parsed on its own and attached.
 */
package com.quaranex.irr.android.net.cmd.geo;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class IRRCmdGeoGetPopularCitiesResult extends IRRCommandResult {

    /**
     * Starts empty and process appends to it, so repeated process calls add to the cities already
     * held.
     */
    private List<ApiRegion> popularCities = new ArrayList<>();

    @Override
    public void process(JsonElement data) {
        final Gson gson = new Gson();
        // A missing regions key or a non-array value throws, and nothing here catches it.
        final JsonArray values = data.getAsJsonObject().get("regions").getAsJsonArray();
        for (int i=0; i<values.size(); i++) {

            final JsonObject regionObject = values.get(i).getAsJsonObject();
            final ApiRegion region = gson.fromJson(regionObject, ApiRegion.class);

            // An absent or JSON null parent leaves parentRegion null. A parent that fails to parse
            // is swallowed, and the city is added anyway.
            if (regionObject.has("parent_region") && !regionObject.get("parent_region").isJsonNull()) {
                try {
                    ApiRegion parentRegion = gson.fromJson(regionObject.get("parent_region"), ApiRegion.class);
                    region.setParentRegion(parentRegion);
                } catch (Throwable e) {

                }
            }

            popularCities.add(region);
        }
    }

    public List<ApiRegion> getPopularCities() {
        return popularCities;
    }
}
