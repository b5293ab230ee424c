/*
 * Posts an email and password to the account endpoint; the result is true unless the JSON reply
 * holds an "error" object, and a non-JSON reply throws.
 */
package com.quaranex.irr.android.api.account;

import com.quaranex.irr.android.api.generic.IRRRequest;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends IRRRequest<Boolean> {

    public Signup(final CharSequence email, final CharSequence password) {
        super(RestRequest.Method.POST, "account");
        param("email", email);
        param("password", password);
    }

    @Override
    protected Boolean parse(final String response) throws JSONException {
        return new JSONObject(response).optJSONObject("error") == null;
    }
}
