/*
 * Locality filter field read from a two-level JSON list, where each "values" entry becomes an
 * option holding the sub-options from its "items". The checked state kept in those option objects
 * drives both outputs. buildFilterOutputChain writes checked top-level values under this field's
 * name and checked sub-option values under a sub-option filter_name. buildCurrentSelectionUIValue
 * lists the titles of options that count as chosen. getOptions exposes the option list, so UI code
 * can flip flags between calls.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldLocalityOption;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class IRRFilterFieldLocality extends IRRFilterField
{
    private List<IRRFilterFieldLocalityOption> options = new ArrayList<IRRFilterFieldLocalityOption>();

    public IRRFilterFieldLocality()
    {
        super(IRRFilterFieldType.Locality);
    }

    public List<IRRFilterFieldLocalityOption> getOptions() {
        return options;
    }

    public void setOptions(final List<IRRFilterFieldLocalityOption> options) {
        this.options = options;
    }

    @Override
    public void loadFromApi(JsonObject json)
    {
        final JsonArray values = getJsonArray(json, "values");

        for (int i=0; i<values.size(); i++)
        {
            final JsonObject value = values.get(i).getAsJsonObject();
            final IRRFilterFieldLocalityOption option = new IRRFilterFieldLocalityOption();

            option.setId(getJsonInt(value, "id", 0));
            option.setTitle(getJsonString(value, "title", ""));
            option.setFilterName(getJsonString(value, "filter_name", ""));
            option.setValue(getJsonString(value, "value", ""));
            // Unlike the checkbox field, "checked" is read through getJsonBoolean, with false as
            // the default.
            option.setChecked(getJsonBoolean(value, "checked", false));

            // Sub-options come from the option's own "items" array and are attached to it, keeping
            // the two-level shape. Loading again appends rather than replaces.
            final JsonArray suboptions = getJsonArray(value, "items");

            for (int j=0; j<suboptions.size(); j++)
            {
                final JsonObject suboption = suboptions.get(j).getAsJsonObject();
                final IRRFilterFieldLocalityOption so = new IRRFilterFieldLocalityOption();

                so.setId(getJsonInt(suboption, "id", 0));
                so.setParentId(getJsonInt(suboption, "parentid", 0));
                so.setTitle(getJsonString(suboption, "title", ""));
                so.setFilterName(getJsonString(suboption, "filter_name", ""));
                so.setValue(getJsonString(suboption, "value", ""));
                so.setChecked(getJsonBoolean(suboption, "checked", false));

                option.getSubOptions().add(so);
            }

            options.add(option);

        }
    }

    @Override
    public String buildFilterOutputChain()
    {
        // Two buffers keep top-level and sub-option values apart so they become separate
        // "key=values/" pieces.
        final StringBuffer set = new StringBuffer();
        final StringBuffer set2 = new StringBuffer();
        String setName = "";


        for (IRRFilterFieldLocalityOption opt : options)
        {
            if (opt.isChecked())
            {
                if (set.length()>0)set.append(",");
                set.append(opt.getValue());
            }

            for (IRRFilterFieldLocalityOption sub : opt.getSubOptions())
            {
                if (sub.isChecked())
                {
                    // setName is overwritten by every checked sub-option, so the last one's
                    // filter_name is used for all of set2.
                    setName = sub.getFilterName();
                    if (set2.length()>0)set2.append(",");
                    set2.append(sub.getValue());
                }
            }
        }


        final StringBuffer out = new StringBuffer();

        // Example: with name "city", option value "10" checked and sub-options "11" and "12"
        // checked under filter_name "district", the result is "city=10/district=11,12/".
        if (set.length() > 0)
        {
            out.append(String.format("%s=%s/", name, set.toString()));
        }

        if (set2.length() > 0)
        {
            out.append(String.format("%s=%s/", setName, set2.toString()));
        }

        return out.toString();
    }

    @Override
    public String buildCurrentSelectionUIValue()
    {
        final StringBuffer b = new StringBuffer();
        for (IRRFilterFieldLocalityOption option : options)
        {
            boolean optionChecked = false;
            // When sub-options exist, the option is shown if at least one is checked, regardless
            // of its own flag. Titles are joined by ",\n", and nothing chosen gives an empty
            // string.
            if (option.getSubOptions().size() == 0)
            {
                optionChecked = option.isChecked();
            }
            else
            {
                for (IRRFilterFieldLocalityOption subOption : option.getSubOptions())
                {
                    if (subOption.isChecked()) optionChecked = true;
                }
            }

            if (optionChecked)
            {
                if (b.length()>0) b.append(",\n");
                b.append(option.getTitle());
            }
        }
        return b.toString();
    }
}
