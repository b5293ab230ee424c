/*
 * Requests the cities of one region, sending that region's id as the region parameter, and maps
 * the response's "regions" array to Region objects.
 */
package com.quaranex.irr.android.api.geo;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Region;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCitiesForRegion extends IRRRequest<List<Region>> {

	public GetCitiesForRegion(Region parentRegion)
	{
		super(RestRequest.Method.GET, "regions/cities");
		// parentRegion must not be null, because its id is read here in the constructor.
		param("region", parentRegion.region);
	}

	@Override
	protected List<Region> parse(String json) throws JSONException {
		return new RTList<Region>(new JSONObject(json).getJSONArray("regions"), Region.class);
	}
}
