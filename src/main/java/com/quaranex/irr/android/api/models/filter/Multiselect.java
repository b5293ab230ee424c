/*
 * Models a filter where several values may be chosen, and keeps two sources of the selection: the
 * per-value selected flags and a tempValues array of strings. Whenever tempValues is non-empty it
 * takes over, and isEmpty, value and toRequestChain use it and ignore the flags. reset clears both
 * sources along with selectedItems. save and restore carry all three through JSON.
 */
package com.quaranex.irr.android.api.models.filter;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MultiSelect fields, where several values can be selected at once
 */
public class Multiselect extends Filter {

    public RTList<Value> values = new RTList<Value>();

    /**
     * Positions used only by save, restore and reset here; nothing else in this class reads them.
     */
    public int[] selectedItems = new int[0];

    /**
     * When non-empty, the selection comes from these strings instead of the values' selected
     * flags.
     */
    public String[] tempValues = new String[0];

    public Multiselect() {
        super(Type.MultiSelect);
    }

    @Override
    public Filter parse(JSONObject json) throws JSONException {
        // optJSONArray yields null when "values" is absent, where getJSONArray would throw.
        values.fill(json.optJSONArray("values"), Value.class);
        return super.parse(json);
    }

    @Override
    public String value() {
        if (isEmpty()) {
            return App.getContext().getString(R.string.publish_empty_choise);
        } else if (tempValues != null && tempValues.length > 0) {
            return TextUtils.join(", ", tempValues);
        } else {
            final StringBuilder out = new StringBuilder();
            boolean first = true;
            for (Value value : values) {
                if (value.selected) {
                    if (first) {
                        first = false;
                    } else {
                        out.append(", ");
                    }
                    out.append(value.title);
                }
            }
            return out.toString();
        }
    }

    @Override
    public boolean isEmpty() {
        // A null or zero-length tempValues falls back to the selected flags. Any other tempValues
        // counts as non-empty, even if its strings are blank.
        if (tempValues == null || tempValues.length <= 0) {
            for (Value value : values) {
                if (value.selected) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void reset() {
        for (Value value : values) {
            value.selected = false;
        }
        selectedItems = new int[0];
        tempValues = new String[0];
    }

    /**
     * With tempValues {"a","b"} and name "type" the result is "type=a_b". Otherwise selected
     * values are joined by ',', so values 3 and 7 give "type=3,7", and nothing selected gives
     * "type=".
     */
    @Override
    public String toRequestChain() {
        StringBuilder out = new StringBuilder(name).append('=');
        if (tempValues != null && tempValues.length > 0) {
            return out.append(TextUtils.join("_", tempValues)).toString();
        } else {
            boolean first = true;
            for (Value value : values) {
                if (value.selected) {
                    if (first) {
                        first = false;
                    } else {
                        out.append(',');
                    }
                    out.append(value.value);
                }
            }
            return out.toString();
        }
    }

    @Override
    public void save(JSONObject out) throws JSONException {
        JSONArray selectedItems = new JSONArray();
        for (int position : this.selectedItems) {
            selectedItems.put(position);
        }
        out.put("selectedItems", selectedItems);
        // Arrays.asList wraps the strings so the JSONArray collection constructor stores them in
        // order.
        out.put("tempValues", new JSONArray(Arrays.asList(tempValues)));

        JSONArray values = new JSONArray();
        for (Value value : this.values) {
            values.put(value.save());
        }
        out.put("values", values);
    }

    @Override
    public Filter restore(JSONObject in) throws JSONException {
        JSONArray selectedItems = in.optJSONArray("selectedItems");
        this.selectedItems = new int[selectedItems.length()];
        for (int i = 0; i < selectedItems.length(); i++) {
            this.selectedItems[i] = selectedItems.getInt(i);
        }
        JSONArray tempValues = in.optJSONArray("tempValues");
        // A missing "tempValues" array restores as an empty array, which sends value and isEmpty
        // back to the selected flags.
        this.tempValues = new String[tempValues == null ? 0 : tempValues.length()];
        for (int i = 0; i < this.tempValues.length; i++) {
            this.tempValues[i] = tempValues.getString(i);
        }
        // getJSONArray throws when "values" is missing; restored values are appended to any
        // already present.
        JSONArray values = in.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            this.values.add(new Value().restore(values.getJSONObject(i)));
        }
        return this;
    }

    public static class Value extends Model {

        public String title;
        public String value;

        public boolean selected;

        @Override
        public Model parse(JSONObject json) throws JSONException {
            // Whatever super.parse sets, selected is then forced to false, so a freshly parsed
            // value starts unchosen.
            super.parse(json);
            selected = false;
            return this;
        }

        public JSONObject save() throws JSONException {
            final JSONObject out = new JSONObject();
            out.put("title", title);
            out.put("value", value);
            out.put("selected", selected);
            return out;
        }

        public Value restore(JSONObject in) throws JSONException {
            title = in.optString("title");
            value = in.optString("value");
            selected = in.optBoolean("selected");
            return this;
        }
    }
}
