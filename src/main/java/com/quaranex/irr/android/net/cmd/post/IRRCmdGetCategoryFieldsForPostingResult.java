/*
 * Parses the posting form's field groups from the group_custom_fields array and sorts them before
 * they are handed out.
 */
package com.quaranex.irr.android.net.cmd.post;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IRRCmdGetCategoryFieldsForPostingResult extends IRRCommandResult {

    private List<ApiSubmitFieldGroup> fieldGroups = new ArrayList<>();

    @Override
    public void process(final JsonElement data) {

        // A missing group_custom_fields key throws; an empty array gives an empty list.
        final JsonArray groups = data.getAsJsonObject().get("group_custom_fields").getAsJsonArray();

        final Gson gson = new Gson();

        for (int i = 0; i < groups.size(); i++) {
            final JsonObject groupObject = groups.get(i).getAsJsonObject();
            final ApiSubmitFieldGroup gp = gson.fromJson(groupObject, ApiSubmitFieldGroup.class);
            fieldGroups.add(gp);
        }

        // Sorts once after all groups are added; the sort is stable, so groups with equal or
        // unparsable indexes keep the server's order.
        Collections.sort(fieldGroups, ApiSubmitFieldGroup.getGroupSortIndexComparator());

    }

    public List<ApiSubmitFieldGroup> getFieldGroups() {
        return fieldGroups;
    }
}
