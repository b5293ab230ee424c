/*
 * Creates an account with a POST to the bare account path, sending email and password as form
 * parameters. IRRCmdSignupResult casts its command back to this type and reads getEmail to
 * remember the login.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdSignup extends IRRCommand
{

    private String email;

    private String password;

    public IRRCmdSignup(String email, String password)
    {
        super(IRRCmdSignupResult.class);
        this.email = email;
        this.password = password;
    }

    @Override
    public String buildRequestUri()
    {
        // Shares the account path with IRRCmdUpdateProfile, which uses PUT where this command uses
        // POST.
        return "account";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> pp)
    {
        pp.add(new RTPostParameter("email", email));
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

    /**
     * Read back by IRRCmdSignupResult once the response is processed.
     */
    public String getEmail()
    {
        return email;
    }
}
