/*
 * Requests a list of categories with a GET to the categories path. A category parameter is added
 * only when a parent is given. IRRCmdGetCategoriesResult reads the parent back through
 * getParentCategory and copies it into each parsed ApiCategory.
 */
package com.quaranex.irr.android.net.cmd.categories;

import android.text.TextUtils;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGetCategories extends IRRCommand
{

    private String parentCategory;

    public IRRCmdGetCategories(String parentCategory)
    {
        super(IRRCmdGetCategoriesResult.class);
        this.parentCategory = parentCategory;
    }

    @Override
    public String buildRequestUri()
    {
        return "categories";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> pp)
    {
        // TextUtils.isEmpty covers both null and an empty string; for example, new
        // IRRCmdGetCategories(null) sends no category parameter.
        if (!TextUtils.isEmpty(parentCategory))
        {
            pp.add(new RTPostParameter("category", parentCategory));
        }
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

    /**
     * Read by the result to tag each returned category with this parent.
     */
    public String getParentCategory()
    {
        return parentCategory;
    }
}
