/*
 * Fetches the list at advertisements/favorites by GET, optionally paged, and returns the reply's
 * "advertisements" array as AdvertShort items.
 */
package com.quaranex.irr.android.api.adverts;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.AdvertShort;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFavorites extends IRRRequest<List<AdvertShort>> {

    public GetFavorites() {
        super(RestRequest.Method.GET, "advertisements/favorites");
    }

    /**
     * Without this constructor no offset or limit is sent at all.
     */
    public GetFavorites(final int offset, final int limit) {
        this();
        param("offset", offset);
        param("limit", limit);
    }

    @Override
    protected List<AdvertShort> parse(final String response) throws JSONException {
        // A reply lacking "advertisements" throws JSONException here.
        return new RTList<>(new JSONObject(response).getJSONArray("advertisements"), AdvertShort.class);
    }
}
