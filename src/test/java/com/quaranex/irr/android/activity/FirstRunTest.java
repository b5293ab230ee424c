/*
 * Walks the first launch from a fresh app state. Home starts the tutorial. Finishing the tutorial
 * clears the first-run flag. The next resume of home starts the location screen, which fills in
 * the region that becomes the app's region. Once that is confirmed, a further resume starts
 * nothing and the category grid loads.
 */
package com.quaranex.irr.android.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void tutorialOnceThenRegionByIpThenHome() {
        // The first-run flag is never set here, so the test relies on the app's fresh state still
        // counting as a first run.
        TestServer.start();
        ActivityController<CategoryActivity> home = Robolectric.buildActivity(CategoryActivity.class).setup();
        Intent toTutorial = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), toTutorial.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, toTutorial).setup().get();
        tutorial.findViewById(R.id.tutorial_done).performClick();
        assertTrue(tutorial.isFinishing());
        assertFalse(App.shared().getFirstRun());

        // Home checks its state again on resume, so the pause and resume make it act on the
        // cleared flag.
        home.pause().resume();
        Intent toLocation = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), toLocation.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, toLocation).setup().get();
        final TextView region = (TextView) location.findViewById(R.id.current_location_view);
        // The region arrives from the backend, so the wait holds until the text is filled. The
        // shown name matches the region stored in App.
        Screens.waitFor(() -> region.getText().length() > 0);
        assertEquals(region.getText().toString(), App.shared().getRegion().getFullName());
        location.findViewById(R.id.continue_button_button).performClick();
        assertTrue(location.isFinishing());

        home.pause().resume();
        // With both steps done, home starts no other screen.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        final GridView grid = (GridView) home.get().findViewById(R.id.grid);
        Screens.waitFor(() -> grid.getAdapter() != null);
        assertTrue(grid.getAdapter().getCount() > 0);
    }
}
