package com.quaranex.irr.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quaranex.irr.android.activity.CategoryActivity;
import com.quaranex.irr.android.activity.LocationActivity;
import com.quaranex.irr.android.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the launcher activity on a first install against the replacement
 * backend, printing what each screen shows and saving it as target/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void firstRun() throws Exception {
        System.out.println("Backend: " + TestServer.start());
        ActivityController<CategoryActivity> home = Robolectric.buildActivity(CategoryActivity.class).setup();

        Activity tutorial = next(home.get(), TutorialActivity.class);
        show(tutorial, "1-tutorial");
        tutorial.findViewById(R.id.tutorial_done).performClick();
        home.pause().resume();

        final Activity location = next(home.get(), LocationActivity.class);
        final TextView region = (TextView) location.findViewById(R.id.current_location_view);
        Screens.waitFor(() -> region.getText().length() > 0);
        show(location, "2-location");
        location.findViewById(R.id.continue_button_button).performClick();
        home.pause().resume();

        final GridView grid = (GridView) home.get().findViewById(R.id.grid);
        Screens.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        show(home.get(), "3-categories");
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void show(Activity activity, String name) throws Exception {
        Screens.waitFor(() -> true);
        android.view.View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + Screens.texts(root));
        System.out.println("   saved " + Screens.png(root, name));
    }
}
