/*
 * Builds the GET for advertisements/category, which lists one category's ads in pages of 30 from
 * the given offset. It narrows to the user's saved region when one is set. The four constructors
 * differ only in taking a catalogue section or a raw category id, plus an optional offset that
 * defaults to 0.
 */
package com.quaranex.irr.android.net.cmd.listing;

import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.data.model.MyRegion;
import com.quaranex.irr.android.net.cmd.IRRCommand;
import com.quaranex.irr.android.util.IRRSettings;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGetAdsInCategory extends IRRCommand {

    private String category;
    private int offset;

    /**
     * Reads the id once, at construction; a null section throws here.
     */
    public IRRCmdGetAdsInCategory(final IRRCatalogueSection category) {
        super(IRRCmdGetAdsInCategoryResult.class);
        this.category = category.getCategoryId();
        this.offset = 0;
    }

    public IRRCmdGetAdsInCategory(final String category) {
        super(IRRCmdGetAdsInCategoryResult.class);
        this.category = category;
        this.offset = 0;
    }

    public IRRCmdGetAdsInCategory(final IRRCatalogueSection category, int offset) {
        super(IRRCmdGetAdsInCategoryResult.class);
        this.category = category.getCategoryId();
        this.offset = offset;
    }

    public IRRCmdGetAdsInCategory(final String category, int offset) {
        super(IRRCmdGetAdsInCategoryResult.class);
        this.category = category;
        this.offset = offset;
    }


    @Override
    public String buildRequestUri() {
        return "advertisements/category";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> rtPostParameters) {

        rtPostParameters.add(new RTPostParameter("category", this.category));
        rtPostParameters.add(new RTPostParameter("limit", "30"));
        // Unlike search, the offset is sent on every request, even when it is 0.
        rtPostParameters.add(new RTPostParameter("offset", "" + offset));

        // The region comes from settings at build time; when none is saved, the parameter is left
        // out.
        MyRegion region = IRRSettings.getMyRegion();
        if (region != null) {
            rtPostParameters.add(new RTPostParameter("region", region.getRegionId()));
        }
        // Both private and company ads are requested.
        rtPostParameters.add(new RTPostParameter("include_privates", "true"));
        rtPostParameters.add(new RTPostParameter("include_companies", "true"));
    }

    @Override
    public void buildRequestBody(StringBuffer stringBuffer) {

    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
