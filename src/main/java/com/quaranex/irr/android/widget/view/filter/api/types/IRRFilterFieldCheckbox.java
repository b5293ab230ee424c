/*
 * Checkbox filter field. loadFromApi fills a list of selectable options from the JSON "values"
 * array, and the two build methods then read which options are selected: one builds the query
 * fragment and the other the text shown to the user. Selection state lives in the option objects,
 * so changes made through getOptions appear in both outputs.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class IRRFilterFieldCheckbox extends IRRFilterField
{
    private List<IRRFilterFieldSelectOption> options = new ArrayList<IRRFilterFieldSelectOption>();

    public IRRFilterFieldCheckbox()
    {
        super(IRRFilterFieldType.Checkbox);
    }


    public List<IRRFilterFieldSelectOption> getOptions() {
        return options;
    }

    public void setOptions(List<IRRFilterFieldSelectOption> options) {
        this.options = options;
    }

    @Override
    public void loadFromApi(JsonObject json)
    {
        final JsonArray values = getJsonArray(json, "values");

        for (int i=0; i<values.size(); i++)
        {
            final JsonObject value = values.get(i).getAsJsonObject();
            final IRRFilterFieldSelectOption option = new IRRFilterFieldSelectOption();

            option.setTitle(getJsonString(value, "title", ""));
            option.setValue(getJsonString(value, "value", ""));
            // An option counts as selected only when "selected" is exactly 1, so 0, 2 or a missing
            // key all leave it unselected.
            option.setSelected(getJsonInt(value, "selected", 0) == 1);
            option.setName(getJsonString(value, "name", ""));
            // Options are appended without clearing, so loading the same JSON twice yields each
            // option twice.
            options.add(option);

        }
    }

    @Override
    public String buildFilterOutputChain()
    {
        final StringBuffer set = new StringBuffer();

        for (IRRFilterFieldSelectOption option : options)
        {
            if (option.isSelected())
            {
                if (set.length()>0)set.append(",");
                set.append(option.getValue());
            }
        }

        // With options "a" and "b" selected this gives "<name>=a,b/". It
        // gives "" when nothing is selected.
        return set.length() > 0 ? String.format("%s=%s/", getName(), set.toString()) : "";
    }

    @Override
    public String buildCurrentSelectionUIValue()
    {
        // Titles of selected options are joined with a comma and a newline, for example
        // "Red,\nBlue". With none selected the result is an empty string.
        final StringBuffer b = new StringBuffer();
        for (IRRFilterFieldSelectOption option : options)
        {
            if (option.isSelected())
            {
                if (b.length()>0) b.append(",\n");
                b.append(option.getTitle());
            }
        }
        return b.toString();    }
}
