/*
 * Command for a parameterless GET to advertisements/favorites; IRRCmdGetFavoriteAdsResult parses
 * the reply into ads.
 */
package com.quaranex.irr.android.net.cmd.listing;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGetFavoriteAds extends IRRCommand {

    public IRRCmdGetFavoriteAds() {
        super(IRRCmdGetFavoriteAdsResult.class);
    }

    @Override
    public String buildRequestUri() {
        return "advertisements/favorites";
    }

    /**
     * No parameters or body are sent; the path alone selects the favorites.
     */
    @Override
    public void buildRequestParameters(List<RTPostParameter> rtPostParameters) {

    }

    @Override
    public void buildRequestBody(StringBuffer stringBuffer) {

    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
