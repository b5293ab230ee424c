/*
 * Turns the advertisement object of a get-advert reply into an ApiAdvert. Gson first fills every
 * field whose name matches a JSON key. Converted prices are then copied by hand if Gson left that
 * list empty, custom field groups are built from group_custom_fields, and the groups are sorted by
 * sort_index. A missing or null title, sort_index, name or value becomes an empty string.
 */
package com.quaranex.irr.android.net.cmd.adverts;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

public class IRRCmdGetAdvertResult extends IRRCommandResult
{
    private ApiAdvert advert;

    @Override
    public void process(JsonElement data)
    {
        Gson gson=new Gson();
        // The reply must be an object holding an advertisement object. Otherwise these calls
        // throw, and the base class rethrows the failure as an IRRError.
        JsonObject ad=data.getAsJsonObject().get("advertisement").getAsJsonObject();


        advert=gson.fromJson(ad, ApiAdvert.class);

        // The manual copy runs only when Gson produced no entries, so prices are never added
        // twice.
        if (ad.has("converted_prices") && advert.getConverted_prices().size()==0)
        {
            JsonElement cpr = ad.get("converted_prices");
            if (cpr != null)
            {
                JsonArray cprArray = cpr.getAsJsonArray();
                for (int p = 0; p < cprArray.size(); p++)
                {
                    JsonObject pro = cprArray.get(p).getAsJsonObject();
                    ApiConvertedPrice price = gson.fromJson(pro, ApiConvertedPrice.class);
                    advert.getConverted_prices().add(price);
                }
            }
        }

        if (ad.has("group_custom_fields"))
        {
            // The groups are built only when the list is still empty, which keeps them from being
            // added twice.
            if (advert.getCustomFieldGroups().size()==0)
            {
                JsonElement ffs = ad.get("group_custom_fields");
                if (ffs != null)
                {
                    JsonArray groupsArray = ffs.getAsJsonArray();
                    for (int i = 0; i < groupsArray.size(); i++)
                    {
                        JsonObject groupObject = groupsArray.get(i).getAsJsonObject();

                        ApiAdvertFieldGroup group = new ApiAdvertFieldGroup();
                        // The group id is taken from the group's title text; inflateGroup then
                        // fills the title, sort_index and fields.
                        group.setId(groupObject.get("title").getAsString());
                        inflateGroup(group, groupObject);

                        advert.getCustomFieldGroups().add(group);
                    }
                }
            }
        }


        // The sort runs even when no groups were parsed, and it reorders the advert's own list in
        // place.
        Collections.sort(advert.getCustomFieldGroups(), ApiAdvertFieldGroup.getGroupSortIndexComparator());
    }

    private void inflateGroup(ApiAdvertFieldGroup group, JsonObject groupData)
    {
        group.setTitle(groupData.has("title") && !groupData.get("title").isJsonNull() ? groupData.get("title").getAsString():"");
        group.setSort_index(groupData.has("sort_index") && !groupData.get("sort_index").isJsonNull() ? groupData.get("sort_index").getAsString():"");

        // custom_fields is read only when it is present, not null and an array; in any other case
        // the group keeps its empty field list.
        if (groupData.has("custom_fields") && !groupData.get("custom_fields").isJsonNull() && groupData.get("custom_fields").isJsonArray())
        {
            JsonArray cfs = groupData.get("custom_fields").getAsJsonArray();
            if (cfs != null)
            {
                for (int i = 0; i < cfs.size(); i++)
                {
                    ApiAdvertCustomField field = new ApiAdvertCustomField();
                    JsonObject cfsObject = cfs.get(i).getAsJsonObject();
                    inflateField(field, cfsObject);
                    group.getCustomFields().add(field);
                }
            }
        }
    }

    private void inflateField(ApiAdvertCustomField field, JsonObject data)
    {
        // A field's id comes from its JSON name key. For example, {"name":"rooms","value":null}
        // gives id rooms, an empty title and an empty value.
        field.setId(data.has("name") && !data.get("name").isJsonNull() ? data.get("name").getAsString():"");
        field.setTitle(data.has("title") && !data.get("title").isJsonNull() ? data.get("title").getAsString():"");
        field.setValue(data.has("value") && !data.get("value").isJsonNull() ? data.get("value").getAsString():"");
    }


    /**
     * Null until process has run.
     */
    public ApiAdvert getAdvert()
    {
        return advert;
    }
}
