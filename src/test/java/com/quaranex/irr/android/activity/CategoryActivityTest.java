/*
 * Tests the home screen, with the region set to the whole country and the first run marked done.
 * The tests cover the category grid, its subcategory list, going back, and the keyword search that
 * starts Browse.
 */
package com.quaranex.irr.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.TestServer;
import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    /**
     * Each test gets a fresh activity and its grid, both set up in setUp.
     */
    private CategoryActivity home;
    private GridView grid;

    @Before
    public void setUp() {
        TestServer.start();
        // Clears the first-run flag so home does not start the tutorial, and sets a region so the
        // grid can load.
        App.shared().setFirstRun(false);
        IrrRegionModel region = new IrrRegionModel();
        region.setRegion("russia/");
        App.shared().setRegion(region);
        home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        grid = (GridView) home.findViewById(R.id.grid);
        // The grid's adapter is set only once the backend has answered, so the tests wait for it
        // before reading items.
        Screens.waitFor(() -> grid.getAdapter() != null);
    }

    @Test
    public void gridThenSubcategoryListThenBack() {
        IrrCategoryModel first = (IrrCategoryModel) grid.getAdapter().getItem(0);
        assertFalse(first.isLeaf());
        grid.performItemClick(null, 0, 0);
        final ListView list = (ListView) home.findViewById(R.id.list);
        Screens.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The list's first row carries no category model, so real subcategories start at row 1.
        assertNull(list.getAdapter().getItem(0));
        IrrCategoryModel sub = (IrrCategoryModel) list.getAdapter().getItem(1);
        // A subcategory's code begins with its parent's code.
        assertTrue(sub.getCategory().startsWith(first.getCategory()));
        assertEquals(View.GONE, home.findViewById(R.id.grid_layout).getVisibility());

        // Back from the subcategory list brings the grid back and keeps home open instead of
        // finishing it.
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.grid_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void keywordsFromTheSearchBarReachBrowse() {
        ((EditText) home.findViewById(R.id.keywordsView)).setText("велосипед");
        home.findViewById(R.id.search).performClick();
        Intent browse = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The typed text reaches Browse as the "searchKeywords" extra.
        assertEquals("велосипед", browse.getStringExtra("searchKeywords"));
    }
}
