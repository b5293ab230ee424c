/*
 * Result paired with the password-change command; process ignores the response element and keeps
 * no fields.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonElement;

public class IRRCmdChangePasswordResult extends IRRCommandResult
{

    @Override
    public void process(JsonElement resultElement)
    {
    }
}
