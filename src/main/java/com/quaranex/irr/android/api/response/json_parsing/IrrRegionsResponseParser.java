/*
 * Turns region API responses into region models. Both public methods run parseBaseResponse first
 * and then pass JSON objects to parseRegionModel. That method fills one region and recurses into
 * its parent_region, so a region carries a chain of parents as deep as the JSON nests them. A
 * missing required key throws JSONException out of the public method.
 */
package com.quaranex.irr.android.api.response.json_parsing;

import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.response.regions.IrrIpLocationResponse;
import com.quaranex.irr.android.api.response.regions.IrrRegionsAndSearchResponse;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for regions-related api methods
 */
public class IrrRegionsResponseParser extends IrrBaseParser {


    /**
     * Parse regions and search response
     */
    public static IrrRegionsAndSearchResponse parseRegionsAndSearchResponse(String serverResponse)
            throws ApiException, JSONException {

        IrrRegionsAndSearchResponse regionsResponse = new IrrRegionsAndSearchResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponse, regionsResponse);

        JSONArray regionsJsonArray = jsonObject.optJSONArray("regions");
        // A missing regions array leaves the list unset; when present, the regions keep their JSON
        // order.
        if (regionsJsonArray != null) {
            int count = regionsJsonArray.length();
            List<IrrRegionModel> regions = new ArrayList<IrrRegionModel>(count);
            for (int i = 0; i < count; i++) {
                IrrRegionModel region = new IrrRegionModel();

                JSONObject regionJsonObject = regionsJsonArray.getJSONObject(i);
                parseRegionModel(regionJsonObject, region);

                regions.add(region);
            }
            regionsResponse.setRegions(regions);
        }

        return regionsResponse;
    }

    /**
     * region and short_name are required. include_region defaults to false, full_name and intown
     * to empty strings, and geo_lat and geo_lng to NaN when absent or not numeric.
     */
    private static void parseRegionModel(JSONObject regionJsonObject, IrrRegionModel region)
            throws JSONException {
        region.setRegion(regionJsonObject.getString("region"));
        region.setIncludeRegion(regionJsonObject.optBoolean("include_region"));
        region.setShortName(regionJsonObject.getString("short_name"));
        region.setFullName(regionJsonObject.optString("full_name"));
        region.setIntown(regionJsonObject.optString("intown"));
        region.setGeoLat(regionJsonObject.optDouble("geo_lat"));
        region.setGeoLng(regionJsonObject.optDouble("geo_lng"));

        // parse parent region
        JSONObject parentRegionJsonObject = regionJsonObject.optJSONObject("parent_region");
        if (parentRegionJsonObject != null) {
            // parent region is here
            IrrRegionModel parentRegionModel = new IrrRegionModel();
            parseRegionModel(parentRegionJsonObject, parentRegionModel);
            region.setParentRegion(parentRegionModel);
        }
    }

    /**
     * Parse ip location response
     */
    public static IrrIpLocationResponse parseIpLocationResponse(String serverResponse)
            throws ApiException, JSONException {

        IrrIpLocationResponse ipLocationResponse = new IrrIpLocationResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponse, ipLocationResponse);

        IrrRegionModel regionModel = new IrrRegionModel();
        // Unlike the regions list, the values object is required here, so a response without it
        // throws instead of returning an empty result.
        JSONObject regionJsonObject = jsonObject.getJSONObject("values");
        parseRegionModel(regionJsonObject, regionModel);

        ipLocationResponse.setValue(regionModel);

        return ipLocationResponse;
    }

}
