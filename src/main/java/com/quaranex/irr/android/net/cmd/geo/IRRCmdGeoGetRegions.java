/*
 * Sends a GET request to the "regions" endpoint with no parameters and no body. The nested result
 * type reads the "regions" array from the response object and maps each element to `ApiRegion`
 * with Gson. When a non-null "parent_region" is present, it is parsed the same way and attached to
 * the region. All regions are collected into the list that `getPopularCities` returns.
 */
package com.quaranex.irr.android.net.cmd.geo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaranex.irr.android.net.cmd.IRRCommand;
import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Command to get available regions list from server
 */
public class IRRCmdGeoGetRegions extends IRRCommand{

    public IRRCmdGeoGetRegions() {
        super( IRRCmdGeoGetRegionsResult.class );
    }

    @Override
    public String buildRequestUri() {
        return "regions";
    }

    @Override
    public void buildRequestParameters( List<RTPostParameter> parameterList ) {

    }

    @Override
    public void buildRequestBody( StringBuffer body ) {

    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }

    /**
     * Command's result
     */
    public static class IRRCmdGeoGetRegionsResult extends IRRCommandResult{

        /**
         * Grows with every call to `process`; processing twice would append the regions again.
         */
        private List<ApiRegion> popularCities = new ArrayList<ApiRegion>();

        @Override
        public void process( JsonElement result ) {
            // One Gson instance is reused for every element of the array.
            Gson gson = new Gson();
            // Throws if the response is not an object, if the "regions" key is missing (null
            // dereference), or if that key does not hold an array.
            JsonArray regionsJson = result.getAsJsonObject().get( "regions" ).getAsJsonArray();

            for( JsonElement regionJson : regionsJson ){
                JsonObject json = regionJson.getAsJsonObject();
                ApiRegion region = gson.fromJson(json, ApiRegion.class );
                // An absent key and an explicit JSON null both skip parent parsing.
                if( json.has( "parent_region" ) && !json.get( "parent_region" ).isJsonNull() ) {
                    try {
                        ApiRegion parentRegion = gson.fromJson( json.get( "parent_region" ), ApiRegion.class);
                        region.setParentRegion( parentRegion );
                    } catch( Throwable t ){
                        // a broken parent region is ignored, the region itself is kept
                    }
                }
                // Every region is added, whether or not its parent parsed.
                popularCities.add( region );
            }
        }

        public List<ApiRegion> getPopularCities(){
            // Returns the live list, not a copy.
            return popularCities;
        }
    }
}
