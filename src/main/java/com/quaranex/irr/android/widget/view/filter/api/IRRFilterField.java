/*
 * Base model of a search filter field built from a JSON object sent by the API. loadApiData reads
 * the shared keys, then hands the same object to the subclass through loadFromApi, and finally
 * builds nested fields from "additional_fields" through IRRFilterFieldFactory. The getJson helpers
 * each read one key and return a default instead of throwing when the key is missing or holds
 * another kind of value. Each instance gets a random UUID as its id when constructed.
 */
package com.quaranex.irr.android.widget.view.filter.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class IRRFilterField implements Cloneable {

    private static final String TAG = "IRRFIlters";

    protected String title;

    protected String name;

    protected String dependantField;

    protected String dictionary;

    protected IRRFilterFieldType type = IRRFilterFieldType.Text;

    /**
     * Replaced by loadApiData, whose default for a missing show_mode is Collapsed, not this
     * Expanded.
     */
    protected IRRFilterShowMode showMode = IRRFilterShowMode.Expanded;

    private String id;

    /**
     * loadApiData appends to this list, so loading the same instance twice adds the nested fields
     * a second time.
     */
    protected List<IRRFilterField> additionalFields = new ArrayList<IRRFilterField>();

    public IRRFilterField(final IRRFilterFieldType type) {
        id = UUID.randomUUID().toString();
        this.type = type;
    }

    abstract protected void loadFromApi(JsonObject data);

    public abstract String buildFilterOutputChain();

    public abstract String buildCurrentSelectionUIValue();

    public IRRFilterFieldType getType() {
        return type;
    }

    public void setType(final IRRFilterFieldType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public List<IRRFilterField> getAdditionalFields() {
        return additionalFields;
    }

    public void setAdditionalFields(final List<IRRFilterField> additionalFields) {
        this.additionalFields = additionalFields;
    }

    public void loadApiData(final JsonObject data) {
        title = getJsonString(data, "title", "");
        name = getJsonString(data, "name", "");
        dependantField = getJsonString(data, "dependent", "");
        dictionary = getJsonString(data, "dictionary", "");
        // Only "collapse", in any case, gives Collapsed, and a missing key counts as "collapse";
        // "COLLAPSE" gives Collapsed, while "expanded" or "" give Expanded.
        showMode = "collapse".equalsIgnoreCase(getJsonString(data, "show_mode", "collapse")) ?
                IRRFilterShowMode.Collapsed : IRRFilterShowMode.Expanded;

        // The subclass hook runs after the common keys are set, so it can read title, name and the
        // others.
        loadFromApi(data);

        // A missing or non-array value yields an empty array, so the loop runs zero times; each
        // nested field is built with a null parent.
        JsonArray sub = getJsonArray(data, "additional_fields");
        IRRFilterField f;
        for (int i = 0; i < sub.size(); i++) {
            f = IRRFilterFieldFactory.build(sub.get(i).getAsJsonObject(), null);
            additionalFields.add(f);
        }
    }

    /**
     * Any failure, such as a missing key (get returns null) or a value that is not a primitive,
     * returns the given default.
     */
    protected String getJsonString(final JsonObject data, final String key, final String defaut) {
        String res = defaut;
        try {
            res = data.get(key).getAsString();
        } catch (Throwable th) {
        }
        return res;
    }

    /**
     * Expects {"values":[{"value":{...}}]} and returns the inner object; unlike the getJson
     * helpers it catches nothing, so any other shape throws.
     */
    protected JsonObject getSingleValueObject(final JsonObject value) {
        return value.get("values").getAsJsonArray().get(0).getAsJsonObject().get("value").getAsJsonObject();
    }

    protected boolean getJsonBoolean(final JsonObject data, final String key, final boolean defaut) {
        boolean res = defaut;
        try {
            res = data.get(key).getAsBoolean();
        } catch (Throwable th) {
        }

        return res;
    }

    /**
     * Reads the value as an int and widens it to long; the default is an int as well.
     */
    protected long getJsonInt(final JsonObject data, final String key, final int defaut) {
        long res = defaut;
        try {
            res = data.get(key).getAsInt();
        } catch (Throwable th) {
        }
        return res;
    }

    protected double getJsonDouble(final JsonObject data, final String key, final double defaut) {
        double res = defaut;
        try {
            res = data.get(key).getAsDouble();
        } catch (Throwable th) {
        }
        return res;
    }

    protected JsonArray getJsonArray(final JsonObject data, final String key) {
        JsonArray res = new JsonArray();
        try {
            res = data.get(key).getAsJsonArray();
        } catch (Throwable th) {
        }
        return res;
    }

    protected JsonObject getJsonObject(final JsonObject data, final String key) {
        // Returns null, not an empty object, when the key is missing or not an object.
        JsonObject res = null;
        try {
            res = data.get(key).getAsJsonObject();
        } catch (Throwable th) {
        }
        return res;
    }

    public String getId() {
        return id;
    }

    public IRRFilterShowMode getShowMode() {
        return showMode;
    }

    public String getDependantField() {
        return dependantField;
    }

    public String getDictionary() {
        return dictionary;
    }
}
