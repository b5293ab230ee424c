/*
 * Models a single-choice select field whose options and dictionary key are loaded from the API.
 * buildFilterOutputChain writes the first selected option's value under the field's own name.
 * buildCurrentSelectionUIValue lists the titles of all selected options. dependsOnField is set
 * only through its setter, because loadFromApi does not read it.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class IRRFilterFieldSelect extends IRRFilterField {

    /**
     * Read from the "dictionary" key on load, with "" when absent; it is returned through the
     * overridden getter.
     */
    private String dictionary;
    private String dependsOnField;

    private List<IRRFilterFieldSelectOption> options = new ArrayList<>();

    public IRRFilterFieldSelect() {
        super(IRRFilterFieldType.Select);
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

    public String getDependsOnField() {
        return dependsOnField;
    }

    public void setDependsOnField(String dependsOnField) {
        this.dependsOnField = dependsOnField;
    }

    @Override
    public void loadFromApi(JsonObject root) {

        dictionary = getJsonString(root, "dictionary", "");
        // Each call appends parsed options to the current list without clearing it.
        JsonArray jvalues = getJsonArray(root, "values");

        for (int i = 0; i < jvalues.size(); i++) {

            JsonObject joption = jvalues.get(i).getAsJsonObject();

            IRRFilterFieldSelectOption option = new IRRFilterFieldSelectOption();

            // Besides the radio-button fields, an option here also carries an id (default 0) and a
            // label. Only a "selected" value of 1 marks it selected.
            option.setId(getJsonInt(joption, "id", 0));
            option.setLabel(getJsonString(joption, "label", ""));
            option.setTitle(getJsonString(joption, "title", ""));
            option.setValue(getJsonString(joption, "value", ""));
            option.setSelected(getJsonInt(joption, "selected", 0) == 1);
            option.setName(getJsonString(joption, "name", ""));

            options.add(option);
        }
    }

    @Override
    public String buildFilterOutputChain() {

        // Only the first selected option goes into the output, although every selected title
        // appears in the display value.
        IRRFilterFieldSelectOption o = null;
        for (IRRFilterFieldSelectOption option : options) {
            if (option.isSelected()) {
                o = option;
                break;
            }
        }

        if (o == null) {
            return "";
        }

        // The option's own name is not used here. For example, field "type" with value "flat"
        // gives "type=flat/", and no selection gives "".
        return String.format("%s=%s/", this.name, o.getValue());
    }

    @Override
    public String buildCurrentSelectionUIValue() {

        StringBuffer sb = new StringBuffer();
        for (IRRFilterFieldSelectOption option : options) {

            if (option.isSelected()) {
                if (sb.length() > 0) {
                    // Titles are separated by a comma and a newline, and nothing precedes the
                    // first title.
                    sb.append(",\n");
                }

                sb.append(option.getTitle());
            }
        }

        return sb.toString();
    }
}
