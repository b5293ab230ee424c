/*
 * Opens the passenger-car search for all of Russia and counts its four adverts, then opens the
 * filter drawer and taps the make field, which starts FilterFieldEditorActivity. The editor is
 * built from that intent and Toyota is ticked. The editor is then finished and torn down before
 * Show is pressed, so the choice must reach the shared search state by then, and the listing
 * shrinks to advert 101.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterInlineField;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search drawer lists the category's filter fields; one edited in FilterFieldEditorActivity narrows the listing once applied. */
public class FilterFieldEditorActivityTest extends TestServer {

    /**
     * A TextView must match its own text exactly. Any other view of the type matches when the text
     * is among those Screens.texts collects from it, so a composite field can be found by its
     * label.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        return type.cast(Screens.find(root, v -> type.isInstance(v) && (v instanceof TextView ? text.contentEquals(((TextView) v).getText())
                : Screens.texts(v).contains(text))));
    }

    @Test
    public void aFieldEditedInItsEditorNarrowsTheListing() {
        SearchActivityTest.saveRegion("russia/");
        final SearchActivity search = SearchActivityTest.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.SEARCH_CATEGORY_ID, "cars/passenger/"));
        assertEquals(4, SearchActivityTest.scrollAll(SearchActivityTest.listing(search)).size());
        final View drawer = search.findViewById(R.id.irr_filterfield_container);
        Screens.waitFor(() -> find(drawer, IRRUIFilterInlineField.class, "Марка") != null);
        search.openDrawerMenu();
        // Runs the main looper's work that falls due within one second before the drawer's buttons
        // are checked as seen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Screens.seen(drawer.getRootView(), R.id.btn_show, R.id.btn_reset);
        // A larger top means lower on screen, so Модель must come below Марка.
        assertTrue(find(drawer, IRRUIFilterInlineField.class, "Модель").getTop() > find(drawer, IRRUIFilterInlineField.class, "Марка").getTop());
        find(drawer, IRRUIFilterInlineField.class, "Марка").performClick();
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(FilterFieldEditorActivity.class.getName(), edit.getComponent().getClassName());

        ActivityController<FilterFieldEditorActivity> editor = Robolectric.buildActivity(FilterFieldEditorActivity.class, edit).setup();
        // Reports window focus to the editor before its checkboxes are searched.
        editor.get().onWindowFocusChanged(true);
        find(editor.get().getWindow().getDecorView(), CheckBox.class, "Toyota").performClick();
        editor.get().finish();
        // No result is handed to the search screen here, so finishing and destroying the editor
        // must be enough to carry the pick back.
        editor.pause().stop().destroy();
        search.findViewById(R.id.btn_show).performClick();
        // With only the make filter set, the command parameters read make=Toyota/.
        assertEquals("make=Toyota/", App.getSearchState().getSearchCommandParameters());
        Screens.waitFor(() -> SearchActivityTest.scrollAll(SearchActivityTest.listing(search)).equals(Arrays.asList(101L)));
    }
}
