/*
 * Holds one category from the server's category list. fromIrrJsonObject lets Gson fill the fields
 * whose names match the JSON keys. It then pulls the two icon URLs by hand out of a nested
 * icon_url object. parentId is set afterwards by the caller and is transient, so neither Gson nor
 * Java serialization carries it. isSystem treats a category with no category value as a system
 * entry.
 */
package com.quaranex.irr.android.net.cmd.categories;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class ApiCategory implements Serializable
{

    /**
     * One Gson instance is shared by all parsing; Gson instances can be reused across threads.
     */
    private static Gson gson = new Gson();

    /**
     * These names match the JSON keys exactly (is_leaf, category_name, category, advert_type),
     * which is how Gson maps them without annotations. Renaming a field stops it from being
     * filled.
     */
    private boolean is_leaf;
    private String category_name;
    private String category;
    private String advert_type;
    /**
     * Filled in fromIrrJsonObject from icon_url.default and icon_url.highlight.
     */
    private String defaultIconUrl;
    private String highlightIconUrl;

    /**
     * transient keeps this out of Gson output and Java serialization, so a deserialized copy has
     * parentId null.
     */
    private transient String parentId;

    public boolean isIs_leaf()
    {
        return is_leaf;
    }

    public void setIs_leaf(boolean is_leaf)
    {
        this.is_leaf = is_leaf;
    }

    public String getCategory_name()
    {
        return category_name;
    }

    public void setCategory_name(String category_name)
    {
        this.category_name = category_name;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getDefaultIconUrl()
    {
        return defaultIconUrl;
    }

    public void setDefaultIconUrl(String defaultIconUrl)
    {
        this.defaultIconUrl = defaultIconUrl;
    }

    public String getHighlightIconUrl()
    {
        return highlightIconUrl;
    }

    public void setHighlightIconUrl(String highlightIconUrl)
    {
        this.highlightIconUrl = highlightIconUrl;
    }

    public String getAdvert_type()
    {
        return advert_type;
    }

    public void setAdvert_type(String advert_type)
    {
        this.advert_type = advert_type;
    }

    /**
     * True when category is null or empty. For example, a JSON entry without a category key gives
     * true, and category "abc" gives false.
     */
    public boolean isSystem()
    {
        return TextUtils.isEmpty(category);
    }

    public String getParentId()
    {
        return parentId;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public static ApiCategory fromIrrJsonObject(JsonObject irrCategoryJson)
    {
        // Gson fills the matching fields and skips unknown keys. The icon_url object has no
        // matching field, so it is handled below.
        ApiCategory cat = gson.fromJson(irrCategoryJson, ApiCategory.class);

        // Each check guards a case that would otherwise throw: a missing key, a JSON null, or a
        // value that is not an object, for which getAsJsonObject fails.
        if (irrCategoryJson.has("icon_url") &&
                !irrCategoryJson.get("icon_url").isJsonNull() &&
                irrCategoryJson.get("icon_url").isJsonObject())
        {
            JsonObject icons = irrCategoryJson.get("icon_url").getAsJsonObject();

            // isJsonPrimitive also admits numbers and booleans, and getAsString turns those into
            // text; for example, 5 becomes "5".
            if (icons.has("default") &&
                    !icons.get("default").isJsonNull() &&
                    icons.get("default").isJsonPrimitive())
            {
                cat.setDefaultIconUrl(icons.get("default").getAsString());
            }

            if (icons.has("highlight") &&
                    !icons.get("highlight").isJsonNull() &&
                    icons.get("highlight").isJsonPrimitive())
            {
                cat.setHighlightIconUrl(icons.get("highlight").getAsString());
            }
        }

        // Missing or malformed icons leave the URL fields null instead of failing the whole
        // category.
        return cat;
    }


}
