/*
 * Command for a parameterless GET to regions, whose reply IRRCmdGeoGetPopularCitiesResult turns
 * into a list of regions.
 */
package com.quaranex.irr.android.net.cmd.geo;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGeoGetPopularCities extends IRRCommand {

    public IRRCmdGeoGetPopularCities() {
        super(IRRCmdGeoGetPopularCitiesResult.class);
    }

    @Override
    public String buildRequestUri() {
        return "regions";
    }

    /**
     * No region or other parameter is sent, unlike the cities-for-region request on
     * regions/cities.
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
