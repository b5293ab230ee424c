/*
 * Sends DELETE to the favorite sub-path of the given advert, the same path AddToFavorites posts
 * to; the reply is not parsed and parse returns null.
 */
package com.quaranex.irr.android.api.adverts;

import com.quaranex.irr.android.api.generic.IRRRequest;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;

public class DeleteFromFavorites extends IRRRequest<Void> {

    public DeleteFromFavorites(final long id) {
        super(RestRequest.Method.DELETE, String.format("advertisements/advert/%s/favorite", id));
    }

    @Override
    protected Void parse(final String response) throws JSONException {
        return null;
    }
}
