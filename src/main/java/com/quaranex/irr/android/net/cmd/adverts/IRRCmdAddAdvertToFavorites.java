/*
 * Command that marks an advert as a favorite with a POST that has no extra parameters and no body.
 * The shared client still adds the auth token when the user is signed in.
 */
package com.quaranex.irr.android.net.cmd.adverts;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdAddAdvertToFavorites extends IRRCommand
{
    private long id;

    public IRRCmdAddAdvertToFavorites(long id)
    {
        super(IRRCmdAddAdvertToFavoritesResult.class);
        this.id = id;
    }

    @Override
    public String buildRequestUri()
    {
        // %s prints the long in decimal. For example, id 42 gives
        // advertisements/advert/42/favorite, the same path the delete command builds.
        return String.format("advertisements/advert/%s/favorite", id);
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> rtPostParameters)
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
