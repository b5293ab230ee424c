/*
 * GET command that fetches one advert by id; IRRCmdGetAdvertResult parses the reply. The picture
 * URL given to the constructor never enters the request: it is only kept and handed back through
 * getPictureUrl.
 */
package com.quaranex.irr.android.net.cmd.adverts;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGetAdvert extends IRRCommand
{
    private long id;
    private final String pictureUrl;

    public IRRCmdGetAdvert(long id, String pictureUrl)
    {
        super(IRRCmdGetAdvertResult.class);
        this.id = id;
        this.pictureUrl = pictureUrl;
    }

    @Override
    public String buildRequestUri()
    {
        // For example, id 7 requests advertisements/advert/7.
        return String.format("advertisements/advert/%s", id);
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
        return RTApiRequestType.GET;
    }

    public long getId()
    {
        return id;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }
}
