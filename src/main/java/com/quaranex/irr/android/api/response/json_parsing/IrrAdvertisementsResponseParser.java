/*
 * Turns raw server JSON strings for advertisement endpoints into response objects. Each public
 * parse*Response method first passes the string to parseBaseResponse, which builds the root
 * JSONObject and turns a server error or malformed JSON into ApiException, and then fills the
 * response from specific keys. Single-advert responses go through parseAdvertisementPartOfResponse
 * to parseAdvertisementModel, which adds detail fields on top of parseAdvertisementShortModel;
 * list responses use only the short parse. Keys read with get* are mandatory and throw
 * JSONException when missing, and that exception escapes unwrapped; opt* keys fall back to an
 * empty string, zero, false or NaN. An absent optional array leaves its matching setter uncalled.
 */
package com.quaranex.irr.android.api.response.json_parsing;

import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.response.advertisements.IrrActionsResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertAddAndEditResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertGetResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertListResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertProductsNonceResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertProductsResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrActionsModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementShortModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAppProductModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrPersonalAdCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and inherits parseBaseResponse and optStringWithoutNull from
 * IrrBaseParser.
 */
public class IrrAdvertisementsResponseParser extends IrrBaseParser {
    /**
     * Fills a model passed in rather than creating one, so parseAdvertisementModel and
     * parseAdvertListResponse can both hand in an IrrAdvertisementModel and share these fields.
     * Only id is mandatory, and it is read first, so a missing id throws JSONException before any
     * setter runs.
     */
    public static void parseAdvertisementShortModel(JSONObject advertisementJSONObject, IrrAdvertisementShortModel advertisementShortModel)
            throws JSONException {

        advertisementShortModel.setId(advertisementJSONObject.getString("id"));
        advertisementShortModel.setCategoryUrl(advertisementJSONObject.optString("category_url"));
        advertisementShortModel.setRegion(advertisementJSONObject.optString("region"));
        advertisementShortModel.setRegionUrl(advertisementJSONObject.optString("region_url"));
        advertisementShortModel.setAdvertType(advertisementJSONObject.optString("advert_type"));
        advertisementShortModel.setDateCreate(advertisementJSONObject.optString("date_create"));
        // optStringWithoutNull makes a missing or JSON-null title a Java null instead of a string.
        advertisementShortModel.setTitle(optStringWithoutNull(advertisementJSONObject, "title"));
        // optLong yields 0 when price is missing or cannot be read as a number, so a zero price
        // cannot be told apart from no price here.
        advertisementShortModel.setPrice(advertisementJSONObject.optLong("price"));
        advertisementShortModel.setCurrency(advertisementJSONObject.optString("currency"));

        // Converted prices are optional, and when the key is absent or not an array,
        // setConvertedPrices is never called. Each element present must be an object with currency
        // and price, otherwise getJSONObject or parseConvertedPrice throws and the whole parse
        // fails.
        JSONArray convertedPrices = advertisementJSONObject.optJSONArray("converted_prices");
        if (convertedPrices != null) {
            List<IrrAdvertisementShortModel.ConvertedPrice> convertedPriceList =
                    new ArrayList<IrrAdvertisementShortModel.ConvertedPrice>(convertedPrices.length());

            for (int i = 0; i < convertedPrices.length(); i++) {
                convertedPriceList.add(parseConvertedPrice(convertedPrices.getJSONObject(i)));
            }

            advertisementShortModel.setConvertedPrices(convertedPriceList);
        }


        // Same pattern as converted prices: images are optional, but every element present must be
        // an object with an orig key.
        JSONArray images = advertisementJSONObject.optJSONArray("images");
        if (images != null) {
            List<IrrAdvertisementShortModel.Image> imageList =
                    new ArrayList<IrrAdvertisementShortModel.Image>(images.length());

            for (int i = 0; i < images.length(); i++) {
                imageList.add(parseImage(images.getJSONObject(i)));
            }

            advertisementShortModel.setImages(imageList);
        }

        String isPremiumStr = advertisementJSONObject.optString("ispremium");

        // The flag may arrive as a boolean or a number. A boolean true gives the text "true" and a
        // number 1 gives "1", and both mean premium; false, 0, a missing key or any other text
        // mean not premium.
        advertisementShortModel.setIsPremium("true".equals(isPremiumStr) || "1".equals(isPremiumStr));
        // optBoolean gives false when the key is absent.
        advertisementShortModel.setIsMarkup(advertisementJSONObject.optBoolean("ismarkup"));
        advertisementShortModel.setIsFavorited(advertisementJSONObject.optBoolean("isfavorited"));
        advertisementShortModel.setName(advertisementJSONObject.optString("name"));
        advertisementShortModel.setMMId(advertisementJSONObject.optString("mm_id"));
        advertisementShortModel.setODId(advertisementJSONObject.optString("od_id"));
        advertisementShortModel.setMetro(advertisementJSONObject.optString("metro"));
        advertisementShortModel.setAddressAO(advertisementJSONObject.optString("address_ao"));
        advertisementShortModel.setAddressDistrict(advertisementJSONObject.optString("address_district"));
        advertisementShortModel.setAddressMicroDistrict(advertisementJSONObject.optString("address_microdistrict"));
        advertisementShortModel.setMapStreet(advertisementJSONObject.optString("mapStreet"));
        advertisementShortModel.setMapHouseNr(advertisementJSONObject.optString("mapHouseNr"));
        advertisementShortModel.setStatus(advertisementJSONObject.optString("status"));
        advertisementShortModel.setStatusModerate(advertisementJSONObject.optString("status_moderate"));
        advertisementShortModel.setStatusPay(advertisementJSONObject.optString("status_pay"));
        advertisementShortModel.setUser(advertisementJSONObject.optString("user"));
        advertisementShortModel.setViewsCount(advertisementJSONObject.optInt("views_count"));
        // optDouble returns NaN, not 0, when a coordinate is missing, so code that uses the
        // position should test for NaN first.
        advertisementShortModel.setGeoLat(advertisementJSONObject.optDouble("geo_lat"));
        advertisementShortModel.setGeoLng(advertisementJSONObject.optDouble("geo_lng"));
        advertisementShortModel.setRooms(advertisementJSONObject.optInt("rooms"));
    }

    /**
     * Runs the short parse on the same object first and then adds the detail fields, so a full
     * advert keeps every short-model value as well.
     */
    private static void parseAdvertisementModel(JSONObject advertObject, IrrAdvertisementModel advertisementModel) throws JSONException {
        parseAdvertisementShortModel(advertObject, advertisementModel);

        advertisementModel.setCategory(advertObject.optString("category"));
        advertisementModel.setDateFinish(advertObject.optString("date_finish"));
        advertisementModel.setSourceFrom(advertObject.optString("source_from"));

        // Phone numbers arrive as a JSON array; the copied list keeps the array's length and
        // order.
        JSONArray phoneJsonArray = advertObject.optJSONArray("phone");
        if (phoneJsonArray != null) {
            List<String> phoneList = new ArrayList<String>(phoneJsonArray.length());
            for (int i = 0; i < phoneJsonArray.length(); i++) {
                phoneList.add(phoneJsonArray.optString(i));
            }
            advertisementModel.setPhone(phoneList);
        }

        advertisementModel.setPhoneAdd(advertObject.optString("phone_add"));
        advertisementModel.setSeller(advertObject.optString("seller"));

        // The second contact block repeats the phone pattern for phone2, phone_add2 and seller2.
        JSONArray phone2JsonArray = advertObject.optJSONArray("phone2");
        if (phone2JsonArray != null) {
            List<String> phone2List = new ArrayList<String>(phone2JsonArray.length());
            for (int i = 0; i < phone2JsonArray.length(); i++) {
                phone2List.add(phone2JsonArray.optString(i));
            }
            advertisementModel.setPhone2(phone2List);
        }

        advertisementModel.setPhoneAdd2(advertObject.optString("phone_add2"));
        advertisementModel.setSeller2(advertObject.optString("seller2"));

        advertisementModel.setSkype(advertObject.optString("skype"));
        advertisementModel.setIcq(advertObject.optString("icq"));
        advertisementModel.setShowplace(advertObject.optString("showplace"));
        advertisementModel.setEmail(advertObject.optString("email"));
        advertisementModel.setPowerSite(advertObject.optString("power_site"));
        advertisementModel.setPower(advertObject.optString("power"));
        advertisementModel.setUrl(advertObject.optString("url"));
        advertisementModel.setText(advertObject.optString("text"));
        advertisementModel.setVotes(advertObject.optInt("votes"));
        advertisementModel.setVideo(advertObject.optString("video"));


        // Group custom fields are optional, but each element must be an object, otherwise
        // getJSONObject throws.
        JSONArray groupCustomFieldJSONArray = advertObject.optJSONArray("group_custom_fields");
        if (groupCustomFieldJSONArray != null) {
            List<IrrAdvertisementModel.GroupCustomField> groupCustomFields =
                    new ArrayList<IrrAdvertisementModel.GroupCustomField>();

            for (int i = 0; i < groupCustomFieldJSONArray.length(); i++) {
                groupCustomFields.add(parseGroupCustomField(groupCustomFieldJSONArray.getJSONObject(i)));
            }

            advertisementModel.setGroupCustomFields(groupCustomFields);
        }


        // seller_info is mandatory: getJSONObject throws JSONException when it is missing or not
        // an object, which aborts the parse after every earlier field has already been set on the
        // model.
        JSONObject sellerInfoJSONObject = advertObject.getJSONObject("seller_info");
        advertisementModel.setSellerInfo(parseSellerInfo(sellerInfoJSONObject));
    }

    /**
     * Builds a new SellerInfo, with id as its only mandatory key.
     */
    private static IrrAdvertisementModel.SellerInfo parseSellerInfo(JSONObject sellerInfoJSONObject) throws JSONException {
        IrrAdvertisementModel.SellerInfo sellerInfo = new IrrAdvertisementModel.SellerInfo();

        sellerInfo.setId(sellerInfoJSONObject.getString("id"));
        sellerInfo.setName(sellerInfoJSONObject.optString("name"));
        sellerInfo.setTitle(sellerInfoJSONObject.optString("title"));
        sellerInfo.setAddress(sellerInfoJSONObject.optString("address"));

        // Each phone kind may be absent on its own; parseSomePhonesArray returns null for an
        // absent array, so these setters can receive null.
        sellerInfo.setPhone(parseSomePhonesArray(sellerInfoJSONObject, "phone"));
        sellerInfo.setMobile(parseSomePhonesArray(sellerInfoJSONObject, "mobile"));
        sellerInfo.setLandPhone(parseSomePhonesArray(sellerInfoJSONObject, "landphone"));
        sellerInfo.setFax(parseSomePhonesArray(sellerInfoJSONObject, "fax"));

        sellerInfo.setLogo(sellerInfoJSONObject.optString("logo"));
        sellerInfo.setSubdomain(sellerInfoJSONObject.optString("subdomain"));

        return sellerInfo;
    }

    /**
     * Returns null, not an empty list, when the key is missing or holds something other than an
     * array, and an empty list for an empty array. For example {"fax": []} gives an empty list,
     * while {} gives null.
     */
    private static List<String> parseSomePhonesArray(JSONObject jsonObject, String arrayKey) {
        JSONArray somePhonesJsonArray = jsonObject.optJSONArray(arrayKey);
        List<String> list = null;

        if (somePhonesJsonArray != null) {
            int count = somePhonesJsonArray.length();
            list = new ArrayList<String>(count);

            for (int i = 0; i < count; i++) {
                list.add(somePhonesJsonArray.optString(i));
            }
        }

        return list;
    }

    private static IrrAdvertisementModel.GroupCustomField parseGroupCustomField(JSONObject groupCustomFieldJSONObject) throws JSONException {
        IrrAdvertisementModel.GroupCustomField groupCustomField = new IrrAdvertisementModel.GroupCustomField();

        groupCustomField.setTitle(groupCustomFieldJSONObject.optString("title"));
        // sort_index is 0 when absent; it is only stored, so the list keeps the order of the JSON
        // array.
        groupCustomField.setSortIndex(groupCustomFieldJSONObject.optInt("sort_index"));

        JSONArray customFieldJSONArray = groupCustomFieldJSONObject.optJSONArray("custom_fields");
        if (customFieldJSONArray != null) {
            List<IrrAdvertisementModel.GroupCustomField.CustomField> customFields =
                    new ArrayList<IrrAdvertisementModel.GroupCustomField.CustomField>();

            for (int i = 0; i < customFieldJSONArray.length(); i++) {
                customFields.add(parseCustomField(customFieldJSONArray.optJSONObject(i)));
            }

            groupCustomField.setCustomFields(customFields);
        }

        return groupCustomField;
    }

    private static IrrAdvertisementModel.GroupCustomField.CustomField parseCustomField(JSONObject customFieldJSONObject) throws JSONException {
        IrrAdvertisementModel.GroupCustomField.CustomField customField = new IrrAdvertisementModel.GroupCustomField.CustomField();

        // name and title are mandatory and throw when missing; value falls back to an empty
        // string.
        customField.setName(customFieldJSONObject.getString("name"));
        customField.setTitle(customFieldJSONObject.getString("title"));
        customField.setValue(customFieldJSONObject.optString("value"));

        return customField;
    }

    private static IrrAdvertisementShortModel.ConvertedPrice parseConvertedPrice(JSONObject convertedPriceJSONObject) throws JSONException {
        IrrAdvertisementShortModel.ConvertedPrice convertedPrice = new IrrAdvertisementShortModel.ConvertedPrice();

        // Both currency and price are mandatory here, and price is read as an int, unlike the
        // top-level price, which is an optional long.
        convertedPrice.setCurrency(convertedPriceJSONObject.getString("currency"));
        convertedPrice.setPrice(convertedPriceJSONObject.getInt("price"));

        return convertedPrice;
    }

    private static IrrAdvertisementShortModel.Image parseImage(JSONObject imageJSONObject) throws JSONException {
        IrrAdvertisementShortModel.Image image = new IrrAdvertisementShortModel.Image();

        // orig is mandatory; mobile falls back to an empty string.
        image.setOrig(imageJSONObject.getString("orig"));
        image.setMobile(imageJSONObject.optString("mobile"));

        return image;
    }

    /**
     * A server error or malformed body surfaces as ApiException from parseBaseResponse, while a
     * missing advertisement key or a missing mandatory nested key surfaces as a bare
     * JSONException.
     */
    public static IrrAdvertGetResponse parseAdvertGetResponse(String serverResponse) throws ApiException, JSONException {
        IrrAdvertGetResponse advertGetResponse = new IrrAdvertGetResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponse, advertGetResponse);

        parseAdvertisementPartOfResponse(jsonObject, advertGetResponse);

        return advertGetResponse;
    }

    /**
     * Reuses the single-advert parse, which accepts this response as an IrrAdvertGetResponse, then
     * reads the optional auth_token, which is empty when absent.
     */
    public static IrrAdvertAddAndEditResponse parseAdvertAddAndEditResponse(String serverResponse) throws ApiException, JSONException {
        IrrAdvertAddAndEditResponse advertAddResponse = new IrrAdvertAddAndEditResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponse, advertAddResponse);

        parseAdvertisementPartOfResponse(jsonObject, advertAddResponse);

        advertAddResponse.setAuthToken(jsonObject.optString("auth_token"));

        return advertAddResponse;
    }

    /**
     * advertisement must be an object, otherwise getJSONObject throws before the response receives
     * a model.
     */
    private static void parseAdvertisementPartOfResponse(JSONObject jsonObject, IrrAdvertGetResponse advertGetResponse) throws JSONException {
        JSONObject advertObject = jsonObject.getJSONObject("advertisement");

        IrrAdvertisementModel advertisementModel = new IrrAdvertisementModel();
        parseAdvertisementModel(advertObject, advertisementModel);

        advertGetResponse.setAdvertisement(advertisementModel);
    }

    /* ========================= IrrAdvertListResponse ================================ */

    public static IrrAdvertListResponse parseAdvertListResponse(String serverResponse) throws ApiException, JSONException {
        // advertisements is mandatory. Each element gets only the short parse into a full
        // IrrAdvertisementModel, so detail fields such as seller info are not set by this method.
        IrrAdvertListResponse personalResponse = new IrrAdvertListResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponse, personalResponse);

        JSONArray advertisementsJsonArray = jsonObject.getJSONArray("advertisements");
        int count = advertisementsJsonArray.length();
        List<IrrAdvertisementModel> advertisements = new ArrayList<IrrAdvertisementModel>(count);

        for (int i = 0; i < count; i++) {
            IrrAdvertisementModel advertisementModel = new IrrAdvertisementModel();
            parseAdvertisementShortModel(advertisementsJsonArray.getJSONObject(i), advertisementModel);
            advertisements.add(advertisementModel);
        }

        personalResponse.setAdvertisements(advertisements);

        // adverts_count is taken from the server and is 0 when absent; it is not derived from the
        // array length.
        personalResponse.setAdvertsCount(jsonObject.optInt("adverts_count"));

        // categories are optional, and count is reused for their length.
        JSONArray categoriesJsonArray = jsonObject.optJSONArray("categories");
        if (categoriesJsonArray != null) {
            count = categoriesJsonArray.length();
            List<IrrPersonalAdCategoryModel> categoryModels = new ArrayList<IrrPersonalAdCategoryModel>(count);

            for (int i = 0; i < count; i++) {
                IrrPersonalAdCategoryModel categoryModel = new IrrPersonalAdCategoryModel();
                parsePersonalCategoryModel(categoriesJsonArray.getJSONObject(i), categoryModel);
                categoryModels.add(categoryModel);
            }

            personalResponse.setCategories(categoryModels);
        }

        return personalResponse;
    }

    private static void parsePersonalCategoryModel(JSONObject categoryJsonObject, IrrPersonalAdCategoryModel categoryModel) throws
            JSONException {
        // category and category_name are mandatory; parent defaults to an empty string and
        // adverts_count to 0.
        categoryModel.setCategory(categoryJsonObject.getString("category"));
        categoryModel.setCategoryName(categoryJsonObject.getString("category_name"));
        categoryModel.setParent(categoryJsonObject.optString("parent"));
        categoryModel.setAdvertsCount(categoryJsonObject.optInt("adverts_count"));
    }

    /* ========================= Actions ================================ */

    public static IrrActionsResponse parseActionsResponse(String serverResponse) throws ApiException, JSONException {
        // When actions is missing or not an object, setActionsModel is never called.
        IrrActionsResponse actionsResponse = new IrrActionsResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponse, actionsResponse);

        JSONObject actionsJsonObject = jsonObject.optJSONObject("actions");

        if (actionsJsonObject != null) {
            IrrActionsModel actionsModel = new IrrActionsModel();
            parseActionsModel(actionsJsonObject, actionsModel);
            actionsResponse.setActionsModel(actionsModel);
        }

        return actionsResponse;
    }

    /**
     * Grants each action on its own, and only when its value reads as the text "true": a boolean
     * true or the string "true" grants it, while "1", false or a missing key does not. For example
     * {"edit":true,"delete":"1"} allows only EDIT.
     */
    private static void parseActionsModel(JSONObject actionsJsonObject, IrrActionsModel actionsModel) {
        if ("true".equals(actionsJsonObject.optString("edit"))) {
            actionsModel.allow(IrrActionsModel.Action.EDIT);
        }

        if ("true".equals(actionsJsonObject.optString("deactivate"))) {
            actionsModel.allow(IrrActionsModel.Action.DEACTIVATE);
        }

        if ("true".equals(actionsJsonObject.optString("delete"))) {
            actionsModel.allow(IrrActionsModel.Action.DELETE);
        }
    }

    /* ========================= Advert products ================================ */

    public static IrrAdvertProductsResponse parseAdvertProductsResponse(String serverResponse) throws ApiException, JSONException {
        IrrAdvertProductsResponse productsResponse = new IrrAdvertProductsResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponse, productsResponse);

        // app_config is optional, and when it is absent setAppConfig is not called.
        JSONArray appConfigJsonArray = jsonObject.optJSONArray("app_config");

        if (appConfigJsonArray != null) {
            int count = appConfigJsonArray.length();
            List<IrrAppProductModel> products = new ArrayList<IrrAppProductModel>(count);

            for (int i = 0; i < count; i++) {
                IrrAppProductModel product = new IrrAppProductModel();
                parseAppProductModel(appConfigJsonArray.getJSONObject(i), product);
                products.add(product);
            }

            productsResponse.setAppConfig(products);
        }

        return productsResponse;
    }

    private static void parseAppProductModel(JSONObject productJsonObject, IrrAppProductModel product) throws JSONException {
        // product_id is mandatory; the title and inapp_id fall back to empty strings.
        product.setProductId(productJsonObject.getString("product_id"));
        product.setProductTitle(productJsonObject.optString("product_title"));
        product.setInAppId(productJsonObject.optString("inapp_id"));
    }

    public static IrrAdvertProductsNonceResponse parseAdvertProductsNonceResponse(String serverResponce)
            throws ApiException, JSONException {
        IrrAdvertProductsNonceResponse nonceResponse = new IrrAdvertProductsNonceResponse();

        JSONObject jsonObject = parseBaseResponse(serverResponce, nonceResponse);

        // nonce is mandatory; getLong throws JSONException when it is missing or not numeric.
        nonceResponse.setNonce(jsonObject.getLong("nonce"));

        return nonceResponse;
    }
}
