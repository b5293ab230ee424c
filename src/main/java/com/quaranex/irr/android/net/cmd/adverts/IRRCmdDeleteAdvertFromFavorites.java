/*
 * Command that removes an advert from the favorites by sending DELETE with no extra parameters and
 * no body to the advert's favorite path; the shared client adds the auth token when the user is
 * signed in.
 */
package com.quaranex.irr.android.net.cmd.adverts;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdDeleteAdvertFromFavorites extends IRRCommand
{
    private long id;

    public IRRCmdDeleteAdvertFromFavorites(long id)
    {
        super(IRRCmdDeleteAdvertFromFavoritesResult.class);
        this.id = id;
    }

    @Override
    public String buildRequestUri()
    {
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
        // The HTTP method is all that sets this apart from adding a favorite, because both
        // commands build the same path.
        return RTApiRequestType.DELETE;
    }
}
