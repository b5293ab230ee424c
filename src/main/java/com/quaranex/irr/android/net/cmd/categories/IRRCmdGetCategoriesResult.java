/*
 * Turns the categories array of a response into ApiCategory objects, in array order. Each one is
 * stamped with the parent category of the command that produced it. process appends to one list,
 * and getCategories returns that same list.
 */
package com.quaranex.irr.android.net.cmd.categories;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class IRRCmdGetCategoriesResult extends IRRCommandResult
{

    /**
     * process appends to this list without clearing it first.
     */
    List<ApiCategory> categories = new ArrayList<ApiCategory>();

    @Override
    public void process(JsonElement resultElement)
    {
        JsonArray cats = resultElement.getAsJsonObject().get("categories").getAsJsonArray();
        // The cast assumes the command is an IRRCmdGetCategories. The parent is copied exactly as
        // given, so a null parent leaves every parentId null.
        String parentId = ((IRRCmdGetCategories) getCommand()).getParentCategory();
        for (int i = 0; i < cats.size(); i++)
        {
            ApiCategory category = ApiCategory.fromIrrJsonObject(cats.get(i).getAsJsonObject());
            // parentId is transient, so this tag exists only in memory and is lost on
            // serialization.
            category.setParentId(parentId);
            categories.add(category);
        }
    }

    public List<ApiCategory> getCategories()
    {
        return categories;
    }
}
