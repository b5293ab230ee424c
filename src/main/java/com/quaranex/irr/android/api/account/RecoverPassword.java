/*
 * Posts an email address to account/restore and yields true unless the JSON reply holds an "error"
 * object; a reply that is not JSON throws JSONException.
 */
package com.quaranex.irr.android.api.account;

import com.quaranex.irr.android.api.generic.IRRRequest;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoverPassword extends IRRRequest<Boolean> {

    public RecoverPassword(final CharSequence email) {
        super(RestRequest.Method.POST, "account/restore");
        param("email", email);
    }

    @Override
    protected Boolean parse(final String response) throws JSONException {
        return new JSONObject(response).optJSONObject("error") == null;
    }
}
