/*
 * Turns JSON strings from the category API calls into response models: a category tree, lists of
 * search fields, and groups of fields for posting and editing. Each public method creates its
 * response object and passes it, with the raw string, to parseBaseResponse. It then reads its own
 * keys from the JSONObject that call returns. Private helpers each fill one model and call one
 * another for nested arrays, recursing for child categories. Keys read with getX are required, and
 * a missing one throws JSONException out of the public method, so no partly built response is
 * returned.
 */
package com.quaranex.irr.android.api.response.json_parsing;

import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.response.StringTitleValueModel;
import com.quaranex.irr.android.api.response.categories.IrrCategoriesAndNavigationResponse;
import com.quaranex.irr.android.api.response.categories.IrrFieldsPostAndEditResponse;
import com.quaranex.irr.android.api.response.categories.IrrFieldsSearchResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrBaseSearchFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.api.response.categories.model.IrrGroupPostFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrGroupSearchFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrPostFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrSearchFieldModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for category-related api methods
 */
public class IrrCategoriesResponseParser extends IrrBaseParser {

    /**
     * Parse categories and navigation response
     */
    public static IrrCategoriesAndNavigationResponse parseCategoriesAndNavigationResponse(String serverResponse)
            throws ApiException, JSONException {

        IrrCategoriesAndNavigationResponse response = new IrrCategoriesAndNavigationResponse();
        // parseBaseResponse must run first: it receives the response object and returns the root
        // JSONObject that every later read in this method uses.
        JSONObject jsonObject = parseBaseResponse(serverResponse, response);

        JSONArray categoriesJsonArray = jsonObject.optJSONArray("categories");
        // A missing or non-array categories key means setCategories is never called, rather than
        // being called with an empty list.
        if (categoriesJsonArray != null) {

            int count = categoriesJsonArray.length();
            List<IrrCategoryModel> categoryModels = new ArrayList<IrrCategoryModel>(count);
            for (int i = 0; i < count; i++) {
                IrrCategoryModel categoryModel = new IrrCategoryModel();

                JSONObject categoryJsonObject = categoriesJsonArray.getJSONObject(i);
                // Each element is parsed recursively, so this list holds only the top-level
                // categories, with their subtrees attached as children.
                parseCategoryModel(categoryJsonObject, categoryModel);

                categoryModels.add(categoryModel);
            }
            response.setCategories(categoryModels);
        }

        return response;
    }

    /**
     * Fills one category from its JSON object and recurses into children, so the depth of the tree
     * follows the JSON nesting with no limit. Only category is required; is_leaf defaults to true
     * when absent, and category_name and advert_type default to empty strings.
     */
    private static void parseCategoryModel(JSONObject categoryJsonObject, IrrCategoryModel categoryModel)
            throws JSONException {
        categoryModel.setCategory(categoryJsonObject.getString("category"));
        categoryModel.setCategoryName(categoryJsonObject.optString("category_name"));
        categoryModel.setLeaf(categoryJsonObject.optBoolean("is_leaf", true));
        categoryModel.setAdvertType(categoryJsonObject.optString("advert_type"));
        categoryModel.setGroup(categoryJsonObject.optString("group", null)); // nullable

        // The four icon keys are read in order inside one try. If, say, x2 is missing, default and
        // highlight are already set, x2 and x3 stay unset, and parsing of the rest of the category
        // continues.
        try {
            JSONObject iconUrlObject = categoryJsonObject.getJSONObject("icon_url");
            categoryModel.setIconUrlDefault(iconUrlObject.getString("default"));
            categoryModel.setIconUrlHighlight(iconUrlObject.getString("highlight"));
            categoryModel.setIcon2x(iconUrlObject.getString("x2"));
            categoryModel.setIcon3x(iconUrlObject.getString("x3"));
        } catch (JSONException e) {
            // do not fail if icon missing
        }

        // try to parse children
        JSONArray childrenJsonArray = categoryJsonObject.optJSONArray("children");
        if (childrenJsonArray != null) {
            int count = childrenJsonArray.length();
            List<IrrCategoryModel> childrenCategoryModels = null;
            // The list is created only for a non-empty array, so an empty children array ends up
            // as setChildren(null), not an empty list. The loop does not run in that case, which
            // keeps add from being called on the null list.
            if (count != 0) {
                childrenCategoryModels = new ArrayList<IrrCategoryModel>(count);
            }
            for (int i = 0; i < count; i++) {

                IrrCategoryModel childCategoryModel = new IrrCategoryModel();

                JSONObject childCategoryJsonObject = childrenJsonArray.getJSONObject(i);
                parseCategoryModel(childCategoryJsonObject, childCategoryModel);

                childrenCategoryModels.add(childCategoryModel);
            }
            // A category with no children array never has setChildren called at all.
            categoryModel.setChildren(childrenCategoryModels);
        }
    }

    /**
     * Parse search fields response
     */
    public static IrrFieldsSearchResponse parseFieldsSearchResponse(String serverResponse)
            throws ApiException, JSONException {

        IrrFieldsSearchResponse fieldsSearchResponse = new IrrFieldsSearchResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponse, fieldsSearchResponse);

        // `default fields` parsing
        JSONArray defaultJsonArray = jsonObject.optJSONArray("default");
        // default and extended are optional and independent of each other. Each missing one leaves
        // its list unset, and each present one goes through the same group-or-field dispatch.
        if (defaultJsonArray != null) {
            fieldsSearchResponse.setDefaultFieldsList(parseFieldsSearchArray(defaultJsonArray));
        }

        // `extended fields` parsing
        JSONArray extendedJsonArray = jsonObject.optJSONArray("extended");
        if (extendedJsonArray != null) {
            fieldsSearchResponse.setExtendedFieldsList(parseFieldsSearchArray(extendedJsonArray));
        }

        return fieldsSearchResponse;
    }

    /**
     * Parse fields response for posting and editing
     */
    public static IrrFieldsPostAndEditResponse parseFieldsPostAndEditResponse(String serverResponse)
            throws ApiException, JSONException {

        IrrFieldsPostAndEditResponse fieldsPostResponse = new IrrFieldsPostAndEditResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponse, fieldsPostResponse);

        // `group custom fields` parsing
        JSONArray groupsJsonArray = jsonObject.optJSONArray("group_custom_fields");
        // Three optional sections follow, each parsed only when its key holds an array: grouped
        // custom fields first, then contacts and video, which are flat lists of the same post
        // field model.
        if (groupsJsonArray != null) {

            int count = groupsJsonArray.length();
            List<IrrGroupPostFieldModel> groups = new ArrayList<IrrGroupPostFieldModel>(count);
            for (int i = 0; i < count; i++) {
                JSONObject groupJsonObject = groupsJsonArray.getJSONObject(i);
                IrrGroupPostFieldModel group = new IrrGroupPostFieldModel();
                parseGroupPostFieldModel(groupJsonObject, group);
                groups.add(group);
            }

            fieldsPostResponse.setGroupPostFields(groups);
        }

        // `contacts fields` parsing
        JSONArray contactsJsonArray = jsonObject.optJSONArray("contacts");
        if (contactsJsonArray != null) {
            int count = contactsJsonArray.length();
            List<IrrPostFieldModel> contactFields = new ArrayList<IrrPostFieldModel>(count);
            for (int i = 0; i < count; i++) {
                IrrPostFieldModel contactField = new IrrPostFieldModel();
                parsePostFieldModel(contactsJsonArray.getJSONObject(i), contactField);
                contactFields.add(contactField);
            }
            fieldsPostResponse.setContacts(contactFields);
        }

        // `video fields` parsing
        JSONArray videoJsonArray = jsonObject.optJSONArray("video");
        if (videoJsonArray != null) {
            int count = videoJsonArray.length();
            List<IrrPostFieldModel> videoFields = new ArrayList<IrrPostFieldModel>(count);
            for (int i = 0; i < count; i++) {
                IrrPostFieldModel videoField = new IrrPostFieldModel();
                parsePostFieldModel(videoJsonArray.getJSONObject(i), videoField);
                videoFields.add(videoField);
            }
            fieldsPostResponse.setVideo(videoFields);
        }

        return fieldsPostResponse;
    }

    /**
     * title, sort_index and the custom_fields array are all required, and any missing one fails
     * the whole response. The fields keep their JSON order within the group.
     */
    private static void parseGroupPostFieldModel(JSONObject groupJsonObject, IrrGroupPostFieldModel groupModel)
            throws JSONException {
        groupModel.setTitle(groupJsonObject.getString("title"));
        groupModel.setSortIndex(groupJsonObject.getInt("sort_index"));

        JSONArray fieldsJsonArray = groupJsonObject.getJSONArray("custom_fields");
        int count = fieldsJsonArray.length();
        List<IrrPostFieldModel> fieldModels = new ArrayList<IrrPostFieldModel>(count);
        for (int i = 0; i < count; i++) {
            IrrPostFieldModel fieldModel = new IrrPostFieldModel();
            parsePostFieldModel(fieldsJsonArray.getJSONObject(i), fieldModel);
            fieldModels.add(fieldModel);
        }

        groupModel.setPostFields(fieldModels);
    }

    /**
     * name, title and type are required. dependent, dictionary and value default to empty strings,
     * and mandatory defaults to false when absent.
     */
    private static void parsePostFieldModel(JSONObject fieldJsonObject, IrrPostFieldModel fieldModel)
            throws JSONException {
        fieldModel.setName(fieldJsonObject.getString("name"));
        fieldModel.setTitle(fieldJsonObject.getString("title"));
        fieldModel.setType(fieldJsonObject.getString("type"));
        fieldModel.setDependent(fieldJsonObject.optString("dependent"));

        JSONArray fieldValuesJsonArray = fieldJsonObject.optJSONArray("field_values");
        if (fieldValuesJsonArray != null) {
            int count = fieldValuesJsonArray.length();
            List<StringTitleValueModel> values = new ArrayList<StringTitleValueModel>(count);
            for (int i = 0; i < count; i++) {
                // Entries are read with optString, so non-string entries are stored in their
                // string form. Each entry is wrapped in a StringTitleValueModel built from that
                // one string.
                String value = fieldValuesJsonArray.optString(i);
                StringTitleValueModel titleValueModel = new StringTitleValueModel(value);
                values.add(titleValueModel);
            }
            fieldModel.setFieldValues(values);
        }

        fieldModel.setDictionary(fieldJsonObject.optString("dictionary"));
        fieldModel.setMandatory(fieldJsonObject.optBoolean("mandatory"));
        fieldModel.setValue(fieldJsonObject.optString("value"));
    }


    /**
     * Returns a list that mixes group models and single-field models in JSON order. The type key
     * is required on every element because it decides which model is built: type group gives a
     * group model, and any other value gives a single search field model.
     */
    private static ArrayList<IrrBaseSearchFieldModel> parseFieldsSearchArray(JSONArray jsonArray)
            throws JSONException {

        int count = jsonArray.length();
        ArrayList<IrrBaseSearchFieldModel> baseFieldModels =
                new ArrayList<IrrBaseSearchFieldModel>(count);

        for (int i = 0; i < count; i++) {
            JSONObject baseFieldJsonObject = jsonArray.getJSONObject(i);

            // getString throws here if type is absent, before the comparison is made.
            if ("group".equals(baseFieldJsonObject.getString("type"))) {
                // parsing group element
                IrrGroupSearchFieldModel groupFieldModel = new IrrGroupSearchFieldModel();
                parseGroupSearchFieldModel(baseFieldJsonObject, groupFieldModel);

                baseFieldModels.add(groupFieldModel);
            }
            else {
                // parsing not group field element
                IrrSearchFieldModel individualFieldModel = new IrrSearchFieldModel();
                parseSearchFieldModel(baseFieldJsonObject, individualFieldModel);

                baseFieldModels.add(individualFieldModel);
            }
        }

        return baseFieldModels;
    }

    /**
     * type, title and elements are required, while show_mode defaults to an empty string. The type
     * of each element is not checked, so a nested element whose type is group is still read as a
     * single field.
     */
    private static void parseGroupSearchFieldModel(JSONObject groupFieldJsonObject,
                                                     IrrGroupSearchFieldModel groupFieldModel)
            throws JSONException {
        groupFieldModel.setType(groupFieldJsonObject.getString("type"));
        groupFieldModel.setTitle(groupFieldJsonObject.getString("title"));
        groupFieldModel.setShowMode(groupFieldJsonObject.optString("show_mode"));

        // `elements` parsing
        JSONArray elementsJsonArray = groupFieldJsonObject.getJSONArray("elements");

        int count = elementsJsonArray.length();
        List<IrrSearchFieldModel> elements = new ArrayList<IrrSearchFieldModel>(count);
        for (int i = 0; i < count; i++) {
            IrrSearchFieldModel element = new IrrSearchFieldModel(); // not group here
            parseSearchFieldModel(elementsJsonArray.getJSONObject(i), element);
            elements.add(element);
        }

        groupFieldModel.setElements(elements);
    }

    /**
     * Reads the required type, title and name, then the optional values and additional_fields
     * arrays, each left unset when absent. selected_items_count defaults to 0.
     */
    private static void parseSearchFieldModel(JSONObject fieldJsonObject,
                                                  IrrSearchFieldModel fieldModel)
            throws JSONException {
        fieldModel.setType(fieldJsonObject.getString("type"));
        fieldModel.setTitle(fieldJsonObject.getString("title"));
        fieldModel.setName(fieldJsonObject.getString("name"));
        fieldModel.setDictionary(fieldJsonObject.optString("dictionary"));

        fieldModel.setSelectedItemsCount(fieldJsonObject.optInt("selected_items_count"));

        JSONArray valuesJsonArray = fieldJsonObject.optJSONArray("values");
        if (valuesJsonArray != null) {
            int count = valuesJsonArray.length();
            List<IrrSearchFieldModel.Value> values =
                    new ArrayList<IrrSearchFieldModel.Value>(count);
            for (int i = 0; i < count; i++) {
                JSONObject valueJsonObject = valuesJsonArray.getJSONObject(i);
                // parseValue is shared with additional fields, so both lists hold the same Value
                // model with the same rules.
                values.add(parseValue(valueJsonObject));
            }
            fieldModel.setValues(values);
        }

        JSONArray additionalFieldsJsonArray = fieldJsonObject.optJSONArray("additional_fields");
        if (additionalFieldsJsonArray != null) {
            int count = additionalFieldsJsonArray.length();
            List<IrrSearchFieldModel.AdditionalField> additionalFields =
                    new ArrayList<IrrSearchFieldModel.AdditionalField>(count);
            for (int i = 0; i < count; i++) {
                JSONObject additionalFieldsJsonObject = additionalFieldsJsonArray.getJSONObject(i);
                additionalFields.add(parseAdditionalField(additionalFieldsJsonObject));
            }

            fieldModel.setAdditionalFields(additionalFields);
        }

    }

    /**
     * Builds one Value: title defaults to an empty string and name to null. The value key may hold
     * either an object with min and max or a plain value, and the Value's value is set to a MinMax
     * or a String to match.
     */
    private static IrrSearchFieldModel.Value parseValue(JSONObject valueJsonObject)
            throws JSONException {
        IrrSearchFieldModel.Value value = new IrrSearchFieldModel.Value();

        value.setTitle(valueJsonObject.optString("title"));
        value.setName(valueJsonObject.optString("name", null)); // nullable

        // getBoolean throws when selected is absent or cannot be read as a boolean, and the catch
        // turns that into null. This gives three states: {"selected":true} gives true,
        // {"selected":false} gives false, and {} gives null.
        try {
            value.setSelected(valueJsonObject.getBoolean("selected")); // nullable
        } catch (JSONException e) {
            // make nullable
            value.setSelected(null);
        }

        JSONObject minMaxJsonObject = valueJsonObject.optJSONObject("value");
        // An object under value must carry both min and max, or JSONException aborts the parse.
        // For example, {"value":{"min":"10","max":"20"}} gives a MinMax holding those two strings.
        if (minMaxJsonObject != null) {
            IrrSearchFieldModel.MinMax minMax = new IrrSearchFieldModel.MinMax();
            minMax.setMin(minMaxJsonObject.getString("min"));
            minMax.setMax(minMaxJsonObject.getString("max"));
            value.setValue(minMax);
        }
        else {
            // optString returns an empty string when value is absent, so a Value without that key
            // gets an empty string. Numbers and other non-string values are stored in string form.
            String stringValue = valueJsonObject.optString("value");
            if (stringValue != null) {
                value.setValue(stringValue);
            }
        }

        return value;
    }

    /**
     * type, title and name are required. The optional values array reuses parseValue, so its
     * entries follow the same null and min/max rules.
     */
    private static IrrSearchFieldModel.AdditionalField parseAdditionalField(JSONObject additionalFieldJsonObject)
        throws JSONException {

        IrrSearchFieldModel.AdditionalField additionalField = new IrrSearchFieldModel.AdditionalField();
        additionalField.setType(additionalFieldJsonObject.getString("type"));
        additionalField.setTitle(additionalFieldJsonObject.getString("title"));
        additionalField.setName(additionalFieldJsonObject.getString("name"));

        JSONArray valuesJsonArray = additionalFieldJsonObject.optJSONArray("values");
        if (valuesJsonArray != null) {
            int count = valuesJsonArray.length();
            List<IrrSearchFieldModel.Value> values =
                    new ArrayList<IrrSearchFieldModel.Value>(count);
            for (int i = 0; i < count; i++) {
                JSONObject valueJsonObject = valuesJsonArray.getJSONObject(i);
                values.add(parseValue(valueJsonObject));
            }
            additionalField.setValues(values);
        }

        return additionalField;
    }
}
