/*
 * Describes a two-level choice list used by filters such as Highway and Locality. Each Value is a
 * top-level choice that holds the Items the user actually checks. Selection is tracked on the
 * Items: a Value is non-empty when any of its items is checked, and its toString lists the checked
 * item titles. save and restore write and read a Value with its items as nested JSON, so a
 * filter's state survives serialization.
 */
package com.quaranex.irr.android.api.models.filter;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Expandable {
    List<? extends Expandable.Value> getValues();

    /**
     * reset clears Value.checked and save/restore carry it, but isEmpty and toString look only at
     * the item flags.
     */
    public static class Value extends Model {
        public String title;
        public String value;
        public String id;
        public String filter_name;
        public boolean checked;
        public RTList<Item> items = new RTList<>();

        /**
         * Clears tempChecked as well as checked on every item, so no pending choice survives a
         * reset.
         */
        public void reset() {
            checked = false;
            for (Item item : this.items) {
                item.tempChecked = false;
                item.checked = false;
            }
        }

        public boolean isEmpty() {
            for (Item item : this.items) {
                if (item.checked) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Model parse(JSONObject response) throws JSONException {
            super.parse(response);
            // Selection is never taken from the server JSON, so parsing always starts unchecked.
            checked = false;

            // without items the value itself becomes its only item
            if (items.isEmpty()) {
                // The synthesized item copies title, value, id and filter_name. A leaf value is
                // therefore checked and sent through the same item path as a nested one.
                Item item = new Item();
                item.title = title;
                item.value = value;
                item.id = id;
                item.filter_name = filter_name;
                item.checked = false;
                items.add(item);
            }
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            boolean first_time = true;
            for (Item item : this.items) {
                if (item.checked) {
                    if (first_time) first_time = false;
                    else sb.append(", ");
                    sb.append(item.title);
                }
            }
            return sb.toString();
        }

        public JSONObject save() throws JSONException {
            JSONObject result = new JSONObject();
            result.put("title", title);
            result.put("value", value);
            result.put("id", id);
            result.put("filter_name", filter_name);
            result.put("checked", checked);
            JSONArray items = new JSONArray();
            for (Item item : this.items) {
                items.put(item.save());
            }
            result.put("items", items);
            return result;
        }

        public Value restore(JSONObject from) throws JSONException {
            title = from.optString("title");
            value = from.optString("value");
            id = from.optString("id");
            filter_name = from.optString("filter_name");
            checked = from.optBoolean("checked");
            // Items are appended without clearing, so restore is meant for a new Value. A missing
            // "items" key throws JSONException.
            JSONArray items = from.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                this.items.add(new Item().restore(items.getJSONObject(i)));
            }
            return this;
        }
    }

    /**
     * A checkable leaf. tempChecked holds a pending state separate from checked and is neither
     * saved nor restored.
     */
    public static class Item extends Model {
        public String parentid;
        public String title;
        public String value;
        public String id;
        public String filter_name;
        public boolean checked;
        public boolean tempChecked = false;

        @Override
        public Model parse(JSONObject response) throws JSONException {
            super.parse(response);
            checked = false;
            return this;
        }

        public JSONObject save() throws JSONException {
            JSONObject result = new JSONObject();
            result.put("parentid", parentid);
            result.put("title", title);
            result.put("value", value);
            result.put("id", id);
            result.put("filter_name", filter_name);
            result.put("checked", checked);
            return result;
        }

        /**
         * JSONObject.put drops keys whose value is null, and optString turns the missing keys into
         * empty strings. Null fields therefore come back as "" after a save/restore round trip.
         */
        public Item restore(JSONObject from) {
            parentid = from.optString("parentid");
            title = from.optString("title");
            value = from.optString("value");
            id = from.optString("id");
            filter_name = from.optString("filter_name");
            checked = from.optBoolean("checked");
            return this;
        }
    }
}
