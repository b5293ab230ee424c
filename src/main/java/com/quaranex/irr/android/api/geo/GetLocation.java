/*
 * Asks the server for the region matching the caller's IP address and parses the "values" object
 * of the response into a single Region.
 */
package com.quaranex.irr.android.api.geo;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Region;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocation extends IRRRequest<Region> {

	public GetLocation()
	{
		super(RestRequest.Method.GET, "iplocation");
	}

	@Override
	protected Region parse(String json) throws JSONException {
		return (Region) new Region().parse(new JSONObject(json).getJSONObject("values"));
	}

}
