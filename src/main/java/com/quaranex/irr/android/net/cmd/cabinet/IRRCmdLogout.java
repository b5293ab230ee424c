/*
 * Describes a POST to account/logout that sends no form parameters and no body. The constructor
 * pairs the command with IRRCmdLogoutResult, which clears the stored user.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdLogout extends IRRCommand
{

    private String token;

    public IRRCmdLogout(String token)
    {
        super(IRRCmdLogoutResult.class);
        this.token = token;
    }

    @Override
    public String buildRequestUri()
    {
        return "account/logout";
    }

    /**
     * Nothing is added, so logout sends no parameters of its own.
     */
    @Override
    public void buildRequestParameters(List<RTPostParameter> pp)
    {

    }

    @Override
    public void buildRequestBody(StringBuffer stringBuffer)
    {
    }

    @Override
    public RTApiRequestType getRequestType()
    {
        return RTApiRequestType.POST;
    }
}
