/*
 * Group field that holds no value of its own. loadFromApi turns each entry of "elements" into a
 * child field through IRRFilterFieldFactory and stores it in the inherited additional fields. Both
 * build methods then go through those children in order. The parent passed in is only kept for
 * getParent.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import android.text.TextUtils;
import android.util.Log;

import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldFactory;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class IRRFilterFieldGroup extends IRRFilterField
{
    private IRRFilterField parent;

    public IRRFilterFieldGroup(final IRRFilterField parent)
    {
        super(IRRFilterFieldType.Group);
        this.parent = parent;
    }

    @Override
    public void loadFromApi(JsonObject json)
    {
        // A missing or non-array "elements" leaves groupElements null, and the loop condition then
        // skips all work.
        JsonArray groupElements = null;
        if (json.has("elements") && json.get("elements").isJsonArray())
        {
            groupElements = json.get("elements").getAsJsonArray();
        }

        for (int i=0; groupElements != null && i<groupElements.size(); i++)
        {

            // Each element is built in its own try, so a bad element is logged and skipped while
            // the rest still load.
            try
            {
                final JsonObject nestedField = groupElements.get(i).getAsJsonObject();
                getAdditionalFields().add(IRRFilterFieldFactory.build(nestedField, this));
            } catch (Throwable err)
            {
                Log.e(getClass().getSimpleName(), err.getMessage(), err);
            }

        }
    }

    @Override
    public String buildFilterOutputChain()
    {
        // Child chains are concatenated with no separator, so children giving "a=1/" and "b=2,3/"
        // yield "a=1/b=2,3/".
        final StringBuilder builder = new StringBuilder();
        for (IRRFilterField f : getAdditionalFields())
        {
            builder.append(f.buildFilterOutputChain());
        }

        return builder.toString();
    }

    @Override
    public String buildCurrentSelectionUIValue()
    {
        StringBuilder builder = new StringBuilder();
        boolean firstOutputDone = false;

        for (IRRFilterField f : getAdditionalFields())
        {
            final String txt = f.buildCurrentSelectionUIValue();
            if (!TextUtils.isEmpty(txt))
            {
                if (firstOutputDone) builder.append(", ");
                firstOutputDone = true;
                builder.append(txt);
            }
        }

        // Returns null rather than an empty string when no child produced text.
        return builder.length() > 0 ? builder.toString() : null;
    }

    public IRRFilterField getParent() {
        return parent;
    }
}
