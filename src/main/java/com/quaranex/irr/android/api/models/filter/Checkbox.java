/*
 * Models a checkbox filter whose options are Value entries, each with its own title, request name,
 * request value and selected flag. parse fills the options from the JSON "values" array before
 * reading the shared Filter fields. value() builds the display text and toRequestChain() builds
 * the request fragment, both from the selected options. save and restore carry the selection
 * through JSON, and reset clears every selected flag.
 */
package com.quaranex.irr.android.api.models.filter;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Checkbox extends Filter {
    /**
     * One option. parse does not read selected, so freshly parsed options start unselected; only
     * save and restore carry the flag.
     */
    public static class Value extends Model {
        public String title;
        public String name;
        public String value;
        public boolean selected;

        @Override
        public Model parse(JSONObject response) throws JSONException {
            name = response.optString("name");
            title = response.optString("title");
            value = response.optString("value");
            return this;
        }

        public JSONObject save() throws JSONException {
            JSONObject result = new JSONObject();
            result.put("name", name);
            result.put("title", title);
            result.put("value", value);
            result.put("selected", selected);
            return result;
        }

        public Value restore(JSONObject from) {
            name = from.optString("name");
            title = from.optString("title");
            value = from.optString("value");
            selected = from.optBoolean("selected");
            return this;
        }
    }

    public RTList<Value> values = new RTList<>();
    public int selectedItemCount = 0;

    public Checkbox() {
        super(Type.Checkbox);
    }

    @Override
    public Filter parse(JSONObject response) throws JSONException {
        values.fill(response.optJSONArray("values"), Value.class);
        return super.parse(response);
    }

    @Override
    public String value() {
        String result = null;
        // A single option acts as an on/off switch. It gives its title when selected and null
        // otherwise, not the empty-choice text, because this branch is tested before isEmpty().
        if (values.size() == 1) {
            result = values.get(0).selected ? values.get(0).title : null;
        } else if (isEmpty()) {
            result = App.getContext().getString(R.string.publish_empty_choise);
        } else {
            // With several options, the selected titles are joined by ", ". For example, selecting
            // the first and third of three gives "A, C".
            StringBuilder sb = new StringBuilder();
            boolean firstTime = true;
            for (Value value : values) {
                if (value.selected) {
                    if (firstTime) firstTime = false;
                    else sb.append(", ");
                    sb.append(value.title);
                }
            }
            result = sb.toString();
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        for (Value value : values) if (value.selected) return false;
        return true;
    }

    @Override
    public void reset() {
        for (Value value : values) value.selected = false;
        selectedItemCount = 0;
    }

    @Override
    public String toRequestChain() {
        boolean firstTime = true;
        StringBuilder sb = new StringBuilder();
        if (values.size() == 1) {
            if (values.get(0).selected) {
                // With a single option, the filter's own name is paired with the option value, for
                // example "parking=1". When nothing is selected the result is "".
                sb.append(name).append('=').append(values.get(0).value);
            }
        } else if (!values.isEmpty()) {
            for (Value value : values) {
                if (value.selected) {
                    if (firstTime) firstTime = false;
                    else sb.append('/');
                    // An option without a name of its own falls back to the filter name, and pairs
                    // are joined by '/'. For example, an unnamed option with value red and an
                    // option named c2 with value blue, in filter "color", give
                    // "color=red/c2=blue".
                    sb.append(TextUtils.isEmpty(value.name) ? name : value.name);
                    sb.append('=');
                    sb.append(value.value);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void save(JSONObject to) throws JSONException {
        to.put("selectedItemCount", selectedItemCount);
        JSONArray values = new JSONArray();
        for (Value value : this.values) {
            values.put(value.save());
        }
        to.put("values", values);
    }

    @Override
    public Filter restore(JSONObject from) throws JSONException {
        selectedItemCount = from.optInt("selectedItemCount");
        // Restored options are appended without clearing, so restore expects a fresh Checkbox such
        // as Filter.deserialize creates. A missing "values" array throws JSONException.
        JSONArray values = from.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            this.values.add(new Value().restore(values.getJSONObject(i)));
        }
        return this;
    }
}
