/*
 * Sends DELETE for the advert whose string id is placed into the path; nothing is read from the
 * reply, so parse returns null.
 */
package com.quaranex.irr.android.api.adverts;

import com.quaranex.irr.android.api.generic.IRRRequest;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;

public class DeleteAdvert extends IRRRequest<Void> {

    public DeleteAdvert(final String id) {
        super(RestRequest.Method.DELETE, String.format("advertisements/advert/%s", id));
    }

    @Override
    protected Void parse(final String response) throws JSONException {
        return null;
    }
}
