/*
 * Models a filter with a list of labelled values that each carry a selected flag. parse fills the
 * list from server JSON, and value and toRequestChain walk it using only the selected entries.
 * reset clears every flag, and save and restore copy titles, names, values and flags through JSON.
 * Nothing here limits the selection to one entry: if several are flagged, all are shown and sent.
 */
package com.quaranex.irr.android.api.models.filter;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RadioButtons filter with a list of selectable values
 */
public class RadioButtons extends Filter {

    public RTList<Value> values = new RTList<Value>();

    public RadioButtons() {
        super(Type.RadioButtons);
    }

    @Override
    public Filter parse(JSONObject json) throws JSONException {
        JSONArray optArray = json.optJSONArray("values");
        // optJSONArray yields null instead of throwing when "values" is absent.
        values.fill(optArray, Value.class);
        return super.parse(json);
    }

    @Override
    public void save(JSONObject out) throws JSONException {
        JSONArray values = new JSONArray();
        for (Value value : this.values) {
            values.put(value.save());
        }
        out.put("values", values);
    }

    @Override
    public Filter restore(JSONObject in) throws JSONException {
        // getJSONArray throws when the saved object has no "values"; restored values are appended
        // to the current list.
        JSONArray values = in.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            this.values.add(new Value().restore(values.getJSONObject(i)));
        }
        return this;
    }

    /**
     * Selected titles are joined with ", " in list order, so titles "New" and "Used" give "New,
     * Used".
     */
    @Override
    public String value() {
        if (isEmpty()) {
            return App.getContext().getString(R.string.publish_empty_choise);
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
        for (Value value : values) {
            if (value.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Produces "name=" followed by the selected values joined with ','. With none selected the
     * result is just "name=".
     */
    @Override
    public String toRequestChain() {
        final StringBuilder out = new StringBuilder(name).append('=');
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

    @Override
    public void reset() {
        for (Value value : values) {
            value.selected = false;
        }
    }

    public static class Value extends Model {

        public String title;
        public String value;
        public String name;

        /**
         * parse does not read this from server JSON, so it stays false until the user or restore
         * sets it.
         */
        public boolean selected;

        public JSONObject save() throws JSONException {
            JSONObject out = new JSONObject();
            out.put("title", title);
            out.put("name", name);
            out.put("value", value);
            out.put("selected", selected);
            return out;
        }

        public Value restore(JSONObject in) throws JSONException {
            title = in.optString("title");
            value = in.optString("value");
            name = in.optString("name");
            selected = in.optBoolean("selected");
            return this;
        }

        /**
         * Reads the three strings directly without calling Model.parse; optString gives "" for
         * missing keys.
         */
        @Override
        public Model parse(JSONObject json) throws JSONException {
            name = json.optString("name");
            title = json.optString("title");
            value = json.optString("value");
            return this;
        }
    }
}
