/*
 * Base for all search filters. Each subtype keeps its own selection state and implements display
 * text, emptiness, reset, the request fragment and JSON save/restore; this class holds the shared
 * title, name, dictionary and dependent fields. newInstance builds a subtype from server JSON by
 * its "type" string. serialize and deserialize store a filter's state together with its class
 * name, so it can be rebuilt by reflection.
 */
package com.quaranex.irr.android.api.models.filter;

import eu.branebex.labs.android.robotools.content.Model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class Filter extends Model {
    public enum Type {Group, Range, MultiSelect, Select, Text,
        Checkbox, RadioButtons, Price, RangeAge, RentPeriod,
        Locality, Metro, Highway}
    /**
     * Fixed by each subclass constructor and never read from JSON.
     */
    public final Type type;
    public String title;
    public String name;
    public String dictionary;
    public String dependent;
    public Filter parent;
    public List<Filter> childs;

    public abstract String value();
    public abstract boolean isEmpty();
    public abstract void reset();
    public abstract String toRequestChain();
    public abstract void save(JSONObject to) throws JSONException;
    public abstract Filter restore(JSONObject from) throws JSONException;

    public Filter(Type type) {
        super();
        this.type = type;
    }

    @Override
    public Filter parse(JSONObject response) throws JSONException {
        title = response.optString("title");
        name = response.optString("name");
        dictionary = response.optString("dictionary");
        dependent = response.optString("dependent");
        return this;
    }

    /**
     * Returns true only when there was at least one child to reset. Nothing in this class fills
     * parent or childs.
     */
    public boolean resetChilds() {
        boolean result;
        if (childs != null && !childs.isEmpty()) {
            for (Filter child : childs) {
                child.reset();
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public static Filter newInstance(JSONObject from) throws JSONException {
        Filter result = null;
        String type = from.optString("type");
        // An unrecognised or missing type string yields null instead of throwing, so callers must
        // handle a null filter.
        result =
            "group".equals(type) ? new Group().parse(from) :
            "checkbox".equals(type) ? new Checkbox().parse(from) :
            "highway".equals(type) ? new Highway().parse(from) :
            "locality".equals(type) ? new Locality().parse(from) :
            "metro".equals(type) ? new Metro().parse(from) :
            "multiselect".equals(type) ? new Multiselect().parse(from) :
            "price".equals(type) ? new Price().parse(from) :
            "radiobuttons".equals(type) ? new RadioButtons().parse(from) :
            "range".equals(type) ? new Range().parse(from) :
            "rent_period".equals(type) ? new RentPeriod().parse(from) :
            "select".equals(type) ? new Select().parse(from) :
            "text".equals(type) ? new Text().parse(from) :
            "range_age".equals(type) ? new RangeAge().parse(from) :
            null;
        return result;
    }

    public static Filter deserialize(JSONObject from) throws JSONException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Needs the exact class name written by serialize and a public no-argument constructor.
        // restore runs before the shared fields are set, so a subclass restore cannot rely on
        // title or name.
        Filter result = ((Filter) Class.forName(from.getString("class")).newInstance()).restore(from);
        result.title = from.optString("title");
        result.name = from.optString("name");
        result.dictionary = from.optString("dictionary");
        result.dependent = from.optString("dependent");
        return result;
    }

    public static JSONObject serialize(Filter filter) throws JSONException {
        JSONObject result = new JSONObject();
        // Subclass state goes in first. The shared keys and "class" are put afterwards and
        // overwrite any key of the same name that a save method wrote.
        filter.save(result);
        result.put("title", filter.title);
        result.put("name", filter.name);
        result.put("dictionary", filter.dictionary);
        result.put("dependent", filter.dependent);
        result.put("class", filter.getClass().getCanonicalName());
        return result;
    }
}
