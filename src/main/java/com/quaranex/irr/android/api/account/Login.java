/*
 * Posts the username and password to account/login and turns the JSON reply into a Result carrying
 * the partner flag, auth token and user info.
 */
package com.quaranex.irr.android.api.account;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.UserInfo;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends IRRRequest<Login.Result> {

    /**
     * The public fields name the values expected in the login reply.
     */
    public static class Result extends Model {
        public boolean is_partner;
        public String auth_token;
        public UserInfo user_info;
    }

    public Login(final CharSequence login, final CharSequence password) {
        super(RestRequest.Method.POST, "account/login");
        param("username", login);
        param("password", password);
    }

    @Override
    protected Result parse(final String response) throws JSONException {
        // The cast narrows whatever Model.parse returns back to Result.
        return (Result) new Result().parse(new JSONObject(response));
    }
}
