/*
 * Sends the old and new password as a POST to account/changepassword and reports true unless the
 * JSON reply holds an "error" object.
 */
package com.quaranex.irr.android.api.account;

import com.quaranex.irr.android.api.generic.IRRRequest;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends IRRRequest<Boolean> {

    public ChangePassword(final CharSequence old_password, final CharSequence new_password) {
        super(RestRequest.Method.POST, "account/changepassword");
        param("old_password", old_password);
        param("new_password", new_password);
    }

    @Override
    protected Boolean parse(final String response) throws JSONException {
        // A body that is not valid JSON throws JSONException rather than yielding false.
        return new JSONObject(response).optJSONObject("error") == null;
    }
}
