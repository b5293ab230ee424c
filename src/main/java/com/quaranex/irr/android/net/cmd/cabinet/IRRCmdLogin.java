/*
 * Builds the login request, a POST to account/login that carries the credentials as two form
 * parameters. IRRCmdLoginResult is the paired result type; it parses the returned token and
 * profile and stores them.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdLogin extends IRRCommand
{

    private String login;

    private String password;

    public IRRCmdLogin(String login, String password)
    {
        super(IRRCmdLoginResult.class);
        this.login = login;
        this.password = password;
    }

    @Override
    public String buildRequestUri()
    {
        return "account/login";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> pp)
    {
        // The login value goes out under the key username, not login.
        pp.add(new RTPostParameter("username", login));
        pp.add(new RTPostParameter("password", password));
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
