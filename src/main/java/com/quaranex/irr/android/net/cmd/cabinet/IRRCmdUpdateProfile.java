/*
 * Sends the edited profile as a PUT to the account path. Gson serializes the whole ApiUserInfo
 * into one JSON string parameter named user_info. The response goes to IRRCmdUpdateProfileResult,
 * which reads nothing from it.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;
import com.google.gson.Gson;

import java.util.List;

public class IRRCmdUpdateProfile extends IRRCommand
{

    private String token;
    private ApiUserInfo userInfo;

    public IRRCmdUpdateProfile(String token, ApiUserInfo userInfo)
    {
        super(IRRCmdUpdateProfileResult.class);
        this.token = token;
        this.userInfo = userInfo;
    }

    @Override
    public String buildRequestUri()
    {
        return "account";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> pp)
    {
        // With default settings Gson leaves out null fields, so unset profile values are not
        // written into the JSON string.
        Gson gson = new Gson();
        pp.add(new RTPostParameter("user_info", gson.toJson(userInfo)));
    }

    @Override
    public void buildRequestBody(StringBuffer stringBuffer)
    {
    }

    @Override
    public RTApiRequestType getRequestType()
    {
        return RTApiRequestType.PUT;
    }
}
