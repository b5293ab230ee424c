/*
 * Multi-select filter field holding a flat list of options, filled either from the API JSON
 * "values" array or from a plain string list via setOptionsFromRawDict. Selected options feed
 * buildFilterOutputChain, which writes one "name=v1,v2/" piece, and buildCurrentSelectionUIValue,
 * which joins their titles. The dictionary accessors expose the inherited dictionary field.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class IRRFilterFieldMultiselect extends IRRFilterField
{
    private List<IRRFilterFieldSelectOption> options = new ArrayList<IRRFilterFieldSelectOption>();

    public IRRFilterFieldMultiselect()
    {
        super(IRRFilterFieldType.MultiSelect);
    }


    @Override
    public String getDictionary() {
        return dictionary;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public List<IRRFilterFieldSelectOption> getOptions() {
        return options;
    }

    public void setOptions(List<IRRFilterFieldSelectOption> options) {
        this.options = options;
    }

    public void setOptionsFromRawDict(final List<String> options)
    {
        // The raw-dictionary path clears first and makes each string the title, value and name of
        // an unselected option, so calling it replaces earlier options.
        this.options.clear();
        for (String opt : options)
        {
            IRRFilterFieldSelectOption option = new IRRFilterFieldSelectOption();
            option.setTitle(opt);
            option.setValue(opt);
            option.setSelected(false);
            option.setName(opt);
            this.options.add(option);
        }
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
            // Only a "selected" value of exactly 1 marks the option selected.
            option.setSelected(getJsonInt(value, "selected", 0) == 1);
            option.setName(getJsonString(value, "name", ""));
            // loadFromApi appends without clearing, unlike setOptionsFromRawDict.
            options.add(option);

        }
    }

    @Override
    public String buildFilterOutputChain()
    {
        final StringBuffer set = new StringBuffer();

        for (IRRFilterFieldSelectOption opt : options)
        {
            if (opt.isSelected())
            {
                if (set.length()>0)set.append(",");
                set.append(opt.getValue());
            }
        }


        // Example: selected values "s" and "m" with name "size" give "size=s,m/". None selected
        // gives "".
        return set.length() == 0 ? "" : String.format("%s=%s/", name, set.toString());
    }

    @Override
    public String buildCurrentSelectionUIValue()
    {
        // Titles of selected options are separated by a comma and a newline, and no selection
        // returns an empty string.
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
