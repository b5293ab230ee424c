/*
 * Parses a login response object by reading auth_token, the optional is_partner flag and the
 * nested user_info object. It then stores the token and user info through IRRSettings.setUser. The
 * getters return null or false until process has run.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;
import com.quaranex.irr.android.util.IRRSettings;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class IRRCmdLoginResult extends IRRCommandResult
{

    private String authToken;
    private ApiUserInfo userInfo;
    private boolean partner;

    @Override
    public void process(JsonElement resultElement)
    {
        // auth_token and user_info are required. If either key is missing, get returns null and
        // the following call throws before setUser runs.
        authToken = resultElement.getAsJsonObject().get("auth_token").getAsString();
        // A missing is_partner key defaults to false instead of failing.
        partner = resultElement.getAsJsonObject().has("is_partner") ? resultElement.getAsJsonObject().get("is_partner").getAsBoolean() : false;

        Gson gson = new Gson();
        userInfo = gson.fromJson(resultElement.getAsJsonObject().get("user_info").getAsJsonObject(), ApiUserInfo.class);

        // Runs only after all three values have parsed, so a response that throws above leaves the
        // stored user unchanged.
        IRRSettings.setUser(authToken, userInfo);
    }

    public String getAuthToken()
    {
        return authToken;
    }

    public ApiUserInfo getUserInfo()
    {
        return userInfo;
    }

    public boolean isPartner()
    {
        return partner;
    }
}
