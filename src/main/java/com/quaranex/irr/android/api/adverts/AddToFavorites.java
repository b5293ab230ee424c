/*
 * POSTs to the favorite sub-path of the advert whose id is formatted into the URL; the reply body
 * is ignored and parse always returns null.
 */
package com.quaranex.irr.android.api.adverts;

import com.quaranex.irr.android.api.generic.IRRRequest;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;

public class AddToFavorites extends IRRRequest<Void> {

    public AddToFavorites(final long id) {
        super(RestRequest.Method.POST, String.format("advertisements/advert/%s/favorite", id));
    }

    @Override
    protected Void parse(final String response) throws JSONException {
        return null;
    }
}
