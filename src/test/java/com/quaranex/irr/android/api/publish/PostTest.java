/*
 * Fills the form info for posting by hand and checks the URL that Post.makeUrl builds from it,
 * with no server involved. The one test gives a multidictionary field with one checked option and
 * expects the region, category and advert type as encoded query parameters, followed by an indexed
 * custom-field parameter for the checked option.
 */
package com.quaranex.irr.android.api.publish;

import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.api.models.fields.Field;
import com.quaranex.irr.android.api.models.fields.FieldGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The query generation B's posting sends for the form's fields. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    @Test
    public void aMultiSelectFieldSendsTheCheckedOptions() {
        GetFields.Result info = new GetFields.Result();
        info.region = new Region();
        info.region.region = "russia/";
        info.category = new Category();
        info.category.category = "cars/";
        info.category.advert_type = "cars";
        Field options = new Field();
        options.name = "options";
        options.type = Field.Type.multidictionary;
        options.field_values = new String[] {"A", "B", "C"};
        // Position 2 of field_values is "C", matching the value set next.
        options.checkedPositions = new int[] {2};
        options.value = "C";
        FieldGroup group = new FieldGroup();
        group.custom_fields.add(options);
        info.group_custom_fields.add(group);
        // Here region and category slashes are encoded as %2F, and the checked option is sent at
        // index [0], the first checked entry, not at its position 2 among the values.
        assertEquals("advertisements/advert?region=russia%2F&category=cars%2F&advert_type=cars&advertisement[custom_fields][options][0]=C",
                Post.makeUrl("advertisements/advert", info));
    }
}
