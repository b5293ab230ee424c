/*
 * Feeds hand-written JSON strings to the static parsers of the account, advertisement, category,
 * region and info groups, and checks the models they build. Each test calls a parser directly with
 * no network, so the tests share no state and can run in any order. The checks fix the coercions
 * the parsers apply, such as numbers read back as text, several forms of true and absent optional
 * keys left null. They also fix which missing keys make a parser throw JSONException instead of
 * returning a partial model, and that an error object or an unparseable body surfaces as
 * ApiException.
 */
package com.quaranex.irr.android.api.response.json_parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.response.account.IrrLoginResponse;
import com.quaranex.irr.android.api.response.account.model.IrrPartnerUserInfoModel;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.api.response.advertisements.IrrActionsResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertListResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrActionsModel.Action;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.categories.IrrFieldsPostAndEditResponse;
import com.quaranex.irr.android.api.response.categories.IrrFieldsSearchResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrGroupSearchFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrSearchFieldModel;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;

import org.json.JSONException;
import org.junit.Test;

import java.util.Arrays;

/** The JSON rules every generation A screen rests on, one test per parser group. */
public class ResponseParsersTest {

    /**
     * A top-level error object becomes an ApiException whose base response carries the numeric
     * code as the string "5" and the description unchanged.
     */
    @Test
    public void errorObjectBecomesApiExceptionWithCodeAndDescription() throws Exception {
        try {
            IrrAccountResponseParser.parseLoginResponse("{\"error\":{\"code\":5,\"description\":\"Bad token\"}}");
            // Reaching fail means the parser returned normally instead of throwing.
            fail();
        } catch (ApiException e) {
            assertEquals("5", e.getBaseResponse().getError().getCode());
            assertEquals("Bad token", e.getBaseResponse().getError().getDescription());
        }
        // A body that is not JSON still raises ApiException, but with no base response attached,
        // so code reading the error from the exception has to allow for null.
        try {
            IrrAccountResponseParser.parseLoginResponse("not json");
            fail();
        } catch (ApiException e) {
            assertNull(e.getBaseResponse());
        }
    }

    /**
     * The is_partner flag picks the user model: false gives IrrUserInfoModel, which the cast below
     * relies on, and true gives IrrPartnerUserInfoModel. A key absent from user_info, such as
     * last_name here, reads back as null rather than failing the parse.
     */
    @Test
    public void accountLoginChoosesModelByPartnerFlagAndRequiresToken() throws Exception {
        IrrLoginResponse login = IrrAccountResponseParser.parseLoginResponse("{\"auth_token\":\"t1\",\"is_partner\":false,"
                + "\"user_info\":{\"email\":\"a@b.c\",\"first_name\":\"Ann\",\"dont_subscribe\":true}}");
        assertEquals("t1", login.getAuthToken());
        IrrUserInfoModel user = (IrrUserInfoModel) login.getUserInfoModel();
        assertEquals("a@b.c", user.getEmail());
        assertEquals("Ann", user.getFirstName());
        assertNull(user.getLastName());
        assertTrue(user.isDontSubscribe());
        assertTrue(IrrAccountResponseParser.parseAccountProfileResponse("{\"is_partner\":true,\"user_info\":{\"title\":\"Co\"}}")
                .getUserInfoModel() instanceof IrrPartnerUserInfoModel);
        // An empty object has no error key, so no ApiException is raised; the register parser
        // instead throws JSONException because the fields it needs are missing.
        try {
            IrrAccountResponseParser.parseAccountRegisterResponse("{}");
            fail();
        } catch (JSONException expected) {
        }
    }

    /**
     * List items accept an id as a string or a number and hand it back as text, so the second
     * item's numeric 13 reads as "13". ispremium arrives as the number 1 in one item and the
     * string "0" in the other, and both parse.
     */
    @Test
    public void advertListReadsShortFieldsPremiumAndActions() throws Exception {
        IrrAdvertListResponse list = IrrAdvertisementsResponseParser.parseAdvertListResponse("{\"adverts_count\":2,\"advertisements\":["
                + "{\"id\":\"12\",\"title\":\"Car\",\"price\":1500,\"currency\":\"RUR\",\"ispremium\":1,\"images\":[{\"orig\":\"o.jpg\",\"mobile\":\"m.jpg\"}]},"
                + "{\"id\":13,\"ispremium\":\"0\",\"isfavorited\":true}]}");
        IrrAdvertisementModel first = list.getAdvertisements().get(0);
        assertEquals("12", first.getId());
        // A whole-number price is read as a Long, so 1500 compares equal to Long.valueOf(1500).
        assertEquals(Long.valueOf(1500), first.getPrice());
        assertEquals("m.jpg", first.getImages().get(0).getMobile());
        assertEquals("13", list.getAdvertisements().get(1).getId());
        assertTrue(list.getAdvertisements().get(1).getIsFavorited());

        // In a single advert, phone entries that mix strings and numbers become a list of strings,
        // so the string 555 and the number 123 read back as "555" and "123". Nested custom field
        // groups keep their order.
        IrrAdvertisementModel full = IrrAdvertisementsResponseParser.parseAdvertGetResponse("{\"advertisement\":{\"id\":\"7\","
                + "\"phone\":[\"555\",123],\"group_custom_fields\":[{\"title\":\"G\",\"custom_fields\":[{\"name\":\"n\",\"title\":\"T\",\"value\":\"v\"}]}],"
                + "\"seller_info\":{\"id\":\"3\",\"mobile\":[\"9\"]}}}").getAdvertisement();
        assertEquals(Arrays.asList("555", "123"), full.getPhone());
        assertEquals("v", full.getGroupCustomFields().get(0).getCustomFields().get(0).getValue());
        assertEquals("3", full.getSellerInfo().getId());
        // Unlike a list item, a single advert must carry seller_info; without it the parser throws
        // JSONException instead of leaving the seller null.
        try {
            IrrAdvertisementsResponseParser.parseAdvertGetResponse("{\"advertisement\":{\"id\":\"7\"}}");
            fail("seller_info is required");
        } catch (JSONException expected) {
        }

        // The boolean true and the string "true" both grant an action, while the number 1 given
        // for delete does not.
        IrrActionsResponse actions = IrrAdvertisementsResponseParser.parseActionsResponse(
                "{\"actions\":{\"edit\":true,\"deactivate\":\"true\",\"delete\":1}}");
        assertTrue(actions.getActionsModel().isAllow(Action.EDIT));
        assertTrue(actions.getActionsModel().isAllow(Action.DEACTIVATE));
        assertFalse(actions.getActionsModel().isAllow(Action.DELETE));
        // The nonce is read as a long.
        assertEquals(42L, IrrAdvertisementsResponseParser.parseAdvertProductsNonceResponse("{\"nonce\":42}").getNonce());
    }

    /**
     * The top-level categories array is read in order, with the category path kept as given,
     * trailing slash included.
     */
    @Test
    public void categoriesAndFieldsKeepTreeGroupsAndValues() throws Exception {
        assertEquals("cars/", IrrCategoriesResponseParser.parseCategoriesAndNavigationResponse(
                "{\"categories\":[{\"category\":\"cars/\",\"category_name\":\"Cars\",\"is_leaf\":false}]}").getCategories().get(0).getCategory());

        // Search fields arrive as one mixed list: an entry of type group becomes
        // IrrGroupSearchFieldModel holding its elements, and the other entry becomes
        // IrrSearchFieldModel, so callers cast by the entry's type.
        IrrFieldsSearchResponse search = IrrCategoriesResponseParser.parseFieldsSearchResponse("{\"default\":["
                + "{\"type\":\"group\",\"title\":\"Price\",\"elements\":[{\"type\":\"range\",\"title\":\"P\",\"name\":\"price\","
                + "\"values\":[{\"value\":{\"min\":\"1\",\"max\":\"5\"}}]}]},"
                + "{\"type\":\"select\",\"title\":\"Make\",\"name\":\"make\",\"values\":[{\"title\":\"A\",\"value\":\"a\",\"selected\":true},{\"title\":\"B\"}]}]}");
        IrrGroupSearchFieldModel group = (IrrGroupSearchFieldModel) search.getDefaultFieldsList().get(0);
        assertEquals("group", group.getType());
        // A range value given as an object with min and max is built as IrrSearchFieldModel.MinMax
        // rather than kept as text.
        Object range = group.getElements().get(0).getValues().get(0).getValue();
        assertTrue(range instanceof IrrSearchFieldModel.MinMax);
        IrrSearchFieldModel make = (IrrSearchFieldModel) search.getDefaultFieldsList().get(1);
        assertEquals("make", make.getName());
        // selected is three-state: true gives Boolean.TRUE and a missing key stays null. An absent
        // extended list is null rather than empty.
        assertEquals(Boolean.TRUE, make.getValues().get(0).getSelected());
        assertNull(make.getValues().get(1).getSelected());
        assertNull(search.getExtendedFieldsList());

        // Post fields turn numeric field_values into strings, so 2001 reads back as "2001",
        // matching the string "2002" beside it.
        IrrFieldsPostAndEditResponse post = IrrCategoriesResponseParser.parseFieldsPostAndEditResponse("{\"group_custom_fields\":["
                + "{\"title\":\"Main\",\"sort_index\":1,\"custom_fields\":[{\"name\":\"year\",\"title\":\"Year\",\"type\":\"select\","
                + "\"field_values\":[2001,\"2002\"],\"mandatory\":true}]}]}");
        assertEquals("2001", post.getGroupPostFields().get(0).getPostFields().get(0).getFieldValues().get(0).getModelValue());
        assertTrue(post.getGroupPostFields().get(0).getPostFields().get(0).isMandatory());
    }

    /**
     * parent_region nests a whole region, and the model title comes from full_name, not
     * short_name.
     */
    @Test
    public void regionsCarryParentsAndIpLocationRequiresValues() throws Exception {
        IrrRegionModel city = IrrRegionsResponseParser.parseRegionsAndSearchResponse("{\"regions\":[{\"region\":\"msk/zel/\","
                + "\"short_name\":\"Zel\",\"full_name\":\"Zelenograd\",\"parent_region\":{\"region\":\"msk/\",\"short_name\":\"Msk\"}}]}").getRegions().get(0);
        assertEquals("Zelenograd", city.getModelTitle());
        try {
            // short_name is required on the parent as well, so a parent holding only region fails
            // the whole response.
            IrrRegionsResponseParser.parseRegionsAndSearchResponse("{\"regions\":[{\"region\":\"a/\",\"short_name\":\"A\",\"parent_region\":{\"region\":\"p/\"}}]}");
            fail("short_name is required at every level");
        } catch (JSONException expected) {
        }
        assertEquals("msk/", IrrRegionsResponseParser.parseIpLocationResponse(
                "{\"values\":{\"region\":\"msk/\",\"short_name\":\"Msk\"}}").getValue().getRegion());
        // An IP location body without a values object throws JSONException instead of returning a
        // null value.
        try {
            IrrRegionsResponseParser.parseIpLocationResponse("{}");
            fail();
        } catch (JSONException expected) {
        }
    }

    /**
     * Dictionary values of any scalar type become text, so 80 reads as "80". Unlike the IP
     * location, an absent values key yields an empty list rather than an exception.
     */
    @Test
    public void dictionaryValuesBecomeTextAndMissingValuesGiveEmptyList() throws Exception {
        assertEquals(Arrays.asList("Audi", "80"), IrrInfoResponseParser.parseDictionaryResponse("{\"values\":[\"Audi\",80]}").getDictionaryValues());
        assertTrue(IrrInfoResponseParser.parseDictionaryResponse("{}").getDictionaryValues().isEmpty());
    }
}
