/*
 * Fetches the adverts at advertisements/personal from an offset, with no limit sent, and wraps the
 * reply's "advertisements" array as AdvertShort items.
 */
package com.quaranex.irr.android.api.adverts;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.AdvertShort;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyAdverts extends IRRRequest<RTList<AdvertShort>> {

    public GetMyAdverts(final int offset) {
        super(RestRequest.Method.GET, "advertisements/personal");
        param("offset", offset);
    }

    @Override
    protected RTList<AdvertShort> parse(final String response) throws JSONException {
        // optJSONArray yields null instead of throwing when the array is absent.
        return new RTList<>(new JSONObject(response).optJSONArray("advertisements"), AdvertShort.class);
    }
}
