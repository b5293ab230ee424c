/*
 * Sends a GET to categories/fields/search to ask which filter fields a category offers in a
 * region. IRRCmdGetCategoryFieldsForSearchResult loads the reply into the app's search state.
 */
package com.quaranex.irr.android.net.cmd.listing;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGetCategoryFieldsForSearch extends IRRCommand {

    private String regionId;
    private String categoryId;

    /**
     * The arguments come category first, then region, which is the reverse of the field
     * declarations; both are sent exactly as given.
     */
    public IRRCmdGetCategoryFieldsForSearch(final String categoryId, final String regionId) {
        super(IRRCmdGetCategoryFieldsForSearchResult.class);
        this.regionId = regionId;
        this.categoryId = categoryId;
    }

    @Override
    public String buildRequestUri() {
        return "categories/fields/search";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> params) {
        params.add(new RTPostParameter("category", this.categoryId));
        params.add(new RTPostParameter("region", regionId));
    }

    @Override
    public void buildRequestBody(StringBuffer body) {

    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
