/*
 * Combines several child filters into one composite filter. parse builds each child through
 * Filter.newInstance. The other methods delegate to the children and skip empty ones when building
 * text and requests. Children are saved with Filter.serialize and rebuilt with Filter.deserialize,
 * so nested groups round-trip recursively.
 */
package com.quaranex.irr.android.api.models.filter;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.content.RTList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group extends Filter {
    public RTList<Filter> elements = new RTList<>();

    public Group() {
        super(Type.Group);
    }

    @Override
    public Filter parse(JSONObject response) throws JSONException {
        elements.fill(response.optJSONArray("elements"), new RTList.Parser<Filter>() {
            @Override
            public Filter parseObject(JSONObject source) throws Exception {
                return Filter.newInstance(source);
            }
        });
        return super.parse(response);
    }

    @Override
    public String value() {
        List<String> values = new ArrayList<>();
        for (Filter filter : elements) {
            if (!filter.isEmpty()) {
                values.add(filter.value());
            }
        }
        // Display texts of the non-empty children are joined by "; ", for example "A; B". An
        // all-empty group gives "".
        return TextUtils.join("; ", values);
    }

    @Override
    public boolean isEmpty() {
        for (Filter filter : elements) if (!filter.isEmpty()) return false;
        return true;
    }

    @Override
    public void reset() {
        for (Filter filter : elements) filter.reset();
    }

    @Override
    public String toRequestChain() {
        StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        for (Filter filter : elements) {
            if (!filter.isEmpty()) {
                // The children's chains are joined by '/', so "a=1" and "b=2" give "a=1/b=2".
                if (firstTime) firstTime = false;
                else sb.append('/');
                sb.append(filter.toRequestChain());
            }
        }
        return sb.toString();
    }

    @Override
    public void save(JSONObject to) throws JSONException {
        JSONArray elements = new JSONArray();
        for (Filter filter : this.elements) {
            elements.put(Filter.serialize(filter));
        }
        to.put("elements", elements);
    }

    @Override
    public Filter restore(JSONObject from) throws JSONException {
        JSONArray elements = from.getJSONArray("elements");
        for (int i = 0; i < elements.length(); i++) {
            // A child that fails to deserialize is logged and skipped, so the rest of the group
            // still loads. The group then holds fewer elements than were saved.
            try {
                this.elements.add(Filter.deserialize(elements.getJSONObject(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
