/*
 * Checks the category endpoints of the shared Api against the backend started by TestServer. The
 * category tree is walked one level at a time by passing a parent id, and the search and post
 * field descriptions are read for one category. The dictionary endpoint gives car makes, or the
 * models of one make when a make is set. Every expected id, order and count is that of the seed
 * data, and the local ids helper turns a level into its ids so a whole level can be compared in
 * one assertion.
 */
package com.quaranex.irr.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaranex.irr.android.api.request.categories.IrrCategoriesRequest;
import com.quaranex.irr.android.api.request.categories.IrrFieldsPostRequest;
import com.quaranex.irr.android.api.request.categories.IrrFieldsSearchRequest;
import com.quaranex.irr.android.api.request.info.IrrDictionaryRequest;
import com.quaranex.irr.android.api.response.categories.IrrFieldsPostAndEditResponse;
import com.quaranex.irr.android.api.response.categories.IrrFieldsSearchResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.api.response.categories.model.IrrGroupPostFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrGroupSearchFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrPostFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrSearchFieldModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The category tree, its search and post fields, and the make/model dictionary. */
public class CategoriesApiTest extends TestServer {

    /**
     * Every request in this class goes through this one instance of the Api.
     */
    private final IApi api = Api.getInstance();

    @Test
    public void treeDrillsDownToLeaves() throws Exception {
        // A request with no category asks for the top level; assertEquals on lists compares
        // element by element, so the order of the levels matters as well as their ids.
        List<IrrCategoryModel> top = api.categories().categories(new IrrCategoriesRequest()).getCategories();
        assertEquals(Arrays.asList("cars/", "real-estate/", "electronics-technics/"), ids(top));
        // The first top-level entry, cars/, has children, and the next request fetches them.
        assertFalse(top.get(0).isLeaf());
        assertTrue(top.get(0).getIconUrlDefault().endsWith(".png"));
        // Passing a parent id returns its direct children, whose ids keep the parent's path as a
        // prefix: cars/ gives cars/passenger/ and cars/moto/.
        List<IrrCategoryModel> cars = api.categories().categories(new IrrCategoriesRequest("cars/")).getCategories();
        assertEquals(Arrays.asList("cars/passenger/", "cars/moto/"), ids(cars));
        // cars/moto/ is a leaf, and it is the leaf that carries the advert type checked next.
        assertTrue(cars.get(1).isLeaf());
        assertEquals("moto", cars.get(1).getAdvertType());
        // An id with no category makes the call throw ApiException, which errorOf turns into the
        // code "9" instead of failing the test.
        assertEquals("9", errorOf(() -> api.categories().categories(new IrrCategoriesRequest("boats/"))));
    }

    @Test
    public void searchFieldsComeFromTheNearestAncestorWithDictionaryValues() throws Exception {
        // The default list keeps a fixed order, so fields are picked by index: make comes first
        // and price third.
        IrrFieldsSearchResponse fields = api.categories().fieldsSearch(new IrrFieldsSearchRequest("cars/passenger/used/"));
        // The lists hold a base type, so each element is cast to the model it must be; an entry of
        // another shape fails here with ClassCastException.
        IrrSearchFieldModel make = (IrrSearchFieldModel) fields.getDefaultFieldsList().get(0);
        assertEquals("make", make.getName());
        // Dictionary-backed fields bring their values inline; index 1 of make is BMW, the same
        // order the makes dictionary returns in dictionaryGivesMakesThenModelsOfAMake.
        assertEquals("BMW", make.getValues().get(1).getValue());
        IrrSearchFieldModel price = (IrrSearchFieldModel) fields.getDefaultFieldsList().get(2);
        // Price carries its currency selector as an additional field of its own, not as a separate
        // entry in the default list.
        assertEquals("currency", price.getAdditionalFields().get(0).getName());
        IrrGroupSearchFieldModel group = (IrrGroupSearchFieldModel) fields.getExtendedFieldsList().get(0);
        List<String> types = new ArrayList<>();
        // The types of the first extended group are collected in order, so the assertion checks
        // both which control kinds appear and their sequence.
        for (IrrSearchFieldModel field : group.getElements()) {
            types.add(field.getType());
        }
        assertEquals(Arrays.asList("select", "radiobuttons", "multiselect", "range", "checkbox", "text"), types);
        // No category: the root fields, price and locality.
        assertEquals(2, api.categories().fieldsSearch(new IrrFieldsSearchRequest(null)).getDefaultFieldsList().size());
    }

    @Test
    public void postFieldsHaveGroupsContactsAndVideo() throws Exception {
        // The post form depends on the region, the category and the advert type together, so all
        // three are sent.
        IrrFieldsPostAndEditResponse fields = api.categories().fieldsPost(
                new IrrFieldsPostRequest("russia/tatarstan/kazan/", "cars/passenger/used/", "cars_used"));
        IrrGroupPostFieldModel first = fields.getGroupPostFields().get(0);
        IrrPostFieldModel make = first.getPostFields().get(0);
        assertEquals(1, first.getSortIndex());
        // The make field names the dictionary "Car makers", the same name the dictionary test
        // queries.
        assertEquals("Car makers", make.getDictionary());
        assertTrue(make.isMandatory());
        List<String> types = new ArrayList<>();
        // Types from all groups are flattened; containsAll ignores order and duplicates, so this
        // checks only that each type turns up somewhere.
        for (IrrGroupPostFieldModel group : fields.getGroupPostFields()) {
            for (IrrPostFieldModel field : group.getPostFields()) {
                types.add(field.getType());
            }
        }
        assertTrue(types.containsAll(Arrays.asList("string", "dictionary", "multidictionary", "bool", "integer", "text", "float")));
        // Contacts and video come as lists of their own, apart from the field groups.
        assertEquals("phone", fields.getContacts().get(0).getName());
        assertEquals("video", fields.getVideo().get(0).getName());
    }

    @Test
    public void dictionaryGivesMakesThenModelsOfAMake() throws Exception {
        // Both requests name the same dictionary; only setMakeName switches the answer from the
        // list of makes to the models of that make.
        IrrDictionaryRequest makes = new IrrDictionaryRequest("Car makers");
        assertEquals(Arrays.asList("Toyota", "BMW", "Lada", "Kia"), api.info().getDictionary(makes).getDictionaryValues());
        IrrDictionaryRequest models = new IrrDictionaryRequest("Car makers");
        models.setMakeName("BMW");
        assertEquals(Arrays.asList("3 Series", "5 Series", "X5"), api.info().getDictionary(models).getDictionaryValues());
    }

    /**
     * Keeps the input order so that a level's order can be asserted; an empty level gives an empty
     * list.
     */
    private static List<String> ids(List<IrrCategoryModel> categories) {
        List<String> ids = new ArrayList<>();
        for (IrrCategoryModel category : categories) {
            ids.add(category.getCategory());
        }
        return ids;
    }
}
