/*
 * Command for a GET to regions/cities that asks for the cities under one region; the superclass is
 * handed IRRCmdGeoGetCitiesForRegionResult as the type that will parse the reply.
 */
package com.quaranex.irr.android.net.cmd.geo;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGeoGetCitiesForRegion extends IRRCommand {

    private String parentRegion;

    /**
     * Keeps only the region's region string, so passing a null ApiRegion throws
     * NullPointerException here.
     */
    public IRRCmdGeoGetCitiesForRegion(final ApiRegion parentRegion) {
        this(parentRegion.getRegion());
    }

    public IRRCmdGeoGetCitiesForRegion(final String parentRegion) {
        super(IRRCmdGeoGetCitiesForRegionResult.class);
        this.parentRegion = parentRegion;
    }

    @Override
    public String buildRequestUri() {
        return "regions/cities";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> rtPostParameters) {
        // The stored string is the only parameter; the body stays empty because the request is a
        // GET.
        rtPostParameters.add(new RTPostParameter("region", parentRegion));
    }

    @Override
    public void buildRequestBody(StringBuffer stringBuffer) {

    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
