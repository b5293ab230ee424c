/*
 * After signup, saves the email sent with the request as the last used login; the response body
 * itself is ignored.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;
import com.quaranex.irr.android.util.IRRSettings;

import com.google.gson.JsonElement;

public class IRRCmdSignupResult extends IRRCommandResult
{

    @Override
    public void process(JsonElement resultElement)
    {
        // The cast holds only when this result belongs to an IRRCmdSignup.
        IRRSettings.setLastUsedLogin(((IRRCmdSignup) getCommand()).getEmail());
    }
}
