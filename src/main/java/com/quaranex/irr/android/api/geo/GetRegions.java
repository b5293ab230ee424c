/*
 * Requests the full list of regions with no parameters beyond those the IRRRequest base adds, such
 * as the auth token when logged in, and maps the "regions" array to Region objects.
 */
package com.quaranex.irr.android.api.geo;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Region;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRegions extends IRRRequest<List<Region>> {

	public GetRegions() {
		super(RestRequest.Method.GET, "regions");
	}

	@Override
	protected List<Region> parse(String json) throws JSONException {
		return new RTList<Region>(new JSONObject(json).getJSONArray("regions"), Region.class);
	}
}
