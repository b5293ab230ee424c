/*
 * Describes a POST to account/changepassword that sends the old and new password as form
 * parameters. The constructor passes IRRCmdChangePasswordResult.class up to IRRCommand, which
 * pairs this command with that result type.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdChangePassword extends IRRCommand
{

    private String token;

    private String oldPassword;

    private String newPassword;

    public IRRCmdChangePassword(String token, String oldPassword, String newPassword)
    {
        // Pairs this command with IRRCmdChangePasswordResult, whose process method reads nothing
        // from the response.
        super(IRRCmdChangePasswordResult.class);
        this.token = token;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public String buildRequestUri()
    {
        return "account/changepassword";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> pp)
    {
        // The old password is added before the new one, under the keys old_password and
        // new_password.
        pp.add(new RTPostParameter("old_password", oldPassword));
        pp.add(new RTPostParameter("new_password", newPassword));
    }

    /**
     * Writes nothing into the buffer, so the two parameters above are the only content this
     * command supplies.
     */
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
