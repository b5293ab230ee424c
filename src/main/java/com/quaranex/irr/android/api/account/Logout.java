/*
 * Posts to account/logout with no parameters; true means the JSON reply carries no "error" object,
 * and a reply that is not JSON throws JSONException.
 */
package com.quaranex.irr.android.api.account;

import com.quaranex.irr.android.api.generic.IRRRequest;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends IRRRequest<Boolean> {

    public Logout() {
        super(RestRequest.Method.POST, "account/logout");
    }

    @Override
    protected Boolean parse(final String response) throws JSONException {
        return new JSONObject(response).optJSONObject("error") == null;
    }
}
