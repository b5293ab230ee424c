/*
 * Holds a radio-button filter field's options, fills them from an API JSON object and turns them
 * into a URL path fragment and a display string. loadFromApi adds one option per entry of
 * "values". buildFilterOutputChain emits only the first selected option, while
 * buildCurrentSelectionUIValue lists the titles of every selected option.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import android.text.TextUtils;

import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class IRRFilterFieldRadiobuttons extends IRRFilterField {

    private List<IRRFilterFieldSelectOption> options = new ArrayList<>();

    public IRRFilterFieldRadiobuttons() {
        super(IRRFilterFieldType.Radiobuttons);
    }

    public List<IRRFilterFieldSelectOption> getOptions() {
        return options;
    }

    public void setOptions(List<IRRFilterFieldSelectOption> options) {
        this.options = options;
    }

    @Override
    public void loadFromApi(JsonObject root) {
        // Each call appends to the existing list without clearing it, so loading twice duplicates
        // the options.
        JsonArray jvalues = getJsonArray(root, "values");

        for (int i = 0; i < jvalues.size(); i++) {

            JsonObject joption = jvalues.get(i).getAsJsonObject();

            IRRFilterFieldSelectOption option = new IRRFilterFieldSelectOption();

            option.setTitle(getJsonString(joption, "title", ""));
            option.setValue(getJsonString(joption, "value", ""));
            // Only an int equal to 1 marks an option selected; 0, 2 or a missing key (default 0)
            // all give false.
            option.setSelected(getJsonInt(joption, "selected", 0) == 1);
            option.setName(getJsonString(joption, "name", ""));

            options.add(option);
        }
    }

    @Override
    public String buildFilterOutputChain() {
        for (IRRFilterFieldSelectOption option : options) {
            if (option.isSelected()){
                // A non-empty option name overrides the field name. For example, field "rooms"
                // with option name "" and value "2" gives "rooms=2/", while option name "beds"
                // gives "beds=2/".
                return String.format("%s=%s/", TextUtils.isEmpty(option.getName()) ? this.name : option.getName(), option.getValue());
            }
        }

        return "";
    }

    @Override
    public String buildCurrentSelectionUIValue() {

        StringBuffer sb = new StringBuffer();
        for (IRRFilterFieldSelectOption option : options) {

            if (option.isSelected()) {
                if (sb.length() > 0) {
                    // Titles are joined with a comma and a newline, and nothing comes before the
                    // first title.
                    sb.append(",\n");
                }

                sb.append(option.getTitle());
            }
        }

        return sb.toString();
    }
}
