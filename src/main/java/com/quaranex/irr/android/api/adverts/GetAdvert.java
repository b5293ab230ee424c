/*
 * Fetches one advert by numeric id with GET and builds an Advert from the "advertisement" object
 * in the reply.
 */
package com.quaranex.irr.android.api.adverts;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Advert;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAdvert extends IRRRequest<Advert> {

    public GetAdvert(final long advertId) {
        super(RestRequest.Method.GET, String.format("advertisements/advert/%s", advertId));
    }

    @Override
    protected Advert parse(final String response) throws JSONException {
        // getJSONObject throws JSONException when "advertisement" is missing or not an object, so
        // such replies surface as exceptions.
        return (Advert) new Advert().parse(new JSONObject(response).getJSONObject("advertisement"));
    }
}
