/*
 * Asks the server to restore an account's password with a POST to account/restore. The email
 * address is the only form parameter, and the paired IRRCmdRecoverPasswordResult ignores the
 * response.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdRecoverPassword extends IRRCommand
{

    private String email;

    public IRRCmdRecoverPassword(String email)
    {
        super(IRRCmdRecoverPasswordResult.class);
        this.email = email;
    }

    @Override
    public String buildRequestUri()
    {
        return "account/restore";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> pp)
    {
        // The email is added without any check here, so a null or empty value is passed on as
        // given.
        pp.add(new RTPostParameter("email", email));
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
