/*
 * Drives the category picker through a parent and then a leaf, and checks that only the leaf ends
 * the screen and hands back its category id as the result. tap finds a row by the section name the
 * adapter holds and clicks it.
 */
package com.quaranex.irr.android.screen;

import android.app.Activity;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category picker opens a parent's children and returns the leaf tapped. */
public class CategorySelectorActivityTest extends TestServer {

    static void tap(ListView list, String name) {
        // A one-element array, because the lambda can only capture effectively final locals. -1
        // means no row has been found yet, and if names repeat, the last matching row wins.
        int[] at = {-1};
        Screens.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (name.equals(((IRRCatalogueSection) list.getAdapter().getItem(i)).getName())) at[0] = i;
            return at[0] >= 0;
        });
        list.performItemClick(null, at[0], at[0]);
    }

    @Test
    public void returnsTheLeafTapped() {
        CategorySelectorActivity selector = Robolectric.buildActivity(CategorySelectorActivity.class).setup().get();
        ListView list = selector.findViewById(R.id.cats_list);
        tap(list, "Авто и мото");
        // Tapping a parent only opens its children, so the picker must still be open here.
        assertFalse(selector.isFinishing());
        tap(list, "Мотоциклы");
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals("cars/moto/", shadowOf(selector).getResultIntent().getStringExtra(CategorySelectorActivity.Result.SelectedCategoryId));
    }
}
