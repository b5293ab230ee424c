/*
 * Opens an advert from the used-cars listing in the menu built by GenB. It checks the price, title
 * and phone texts, the two photos, the viewer intent for the second photo, and the contact
 * intents. Contact buttons are found by walking the view tree for clickable views with a String
 * tag, and each click's started intent is recorded as action plus data.
 */
package com.quaranex.irr.android.screen.ads;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.screen.photo.PhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation B: an advert from the listing with its photos full-screen and the call, SMS and email intents. */
public class AdvertFragmentTest extends TestServer {

    @Test
    public void showsTheAdvertWithPhotosAndContacts() throws Exception {
        // Telephony is declared present before the menu is built; the DIAL intent is among those
        // checked at the end.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        MainMenuActivity menu = GenB.menu();
        GenB.click(GenB.list(GenB.usedCars(menu)), "Toyota");
        AdvertFragment advert = GenB.shown(menu, AdvertFragment.class);
        Screens.waitFor(() -> advert.getView().findViewById(R.id.photos) != null);
        Screens.seen(advert.getView(), R.id.photos, R.id.price);
        assertTrue(Screens.texts(advert.getView()).containsAll(java.util.Arrays.asList("950 000 руб.", "Toyota", "+7 900 111-22-33")));
        ViewGroup photos = (ViewGroup) advert.getView().findViewById(R.id.photos);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        Intent photo = shadowOf(menu).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The viewer gets the tapped position and the full image URL array, so index 1 is the
        // second seeded image.
        assertEquals(1, photo.getIntExtra("extra_position", -1));
        assertTrue(photo.getStringArrayExtra("extra_images")[1].endsWith("/images/seed-101-2.png"));
        Robolectric.buildActivity(PhotoActivity.class, photo).setup();
        List<String> intents = new ArrayList<>();
        List<View> tagged = new ArrayList<>();
        collect(advert.getView(), tagged);
        for (View v : tagged) {
            v.performClick();
            Intent i = shadowOf(menu).getNextStartedActivity();
            intents.add(i.getAction() + " " + i.getData());
        }
        // The order follows the depth-first walk in collect, and the at sign in the mailto data is
        // percent-encoded.
        assertEquals("[android.intent.action.SENDTO smsto:+7 900 111-22-33, android.intent.action.DIAL tel:+7 900 111-22-33, android.intent.action.SENDTO mailto:ivan%40example.com]", intents.toString());
    }

    /**
     * Pre-order walk: a view is tested before its children, so a tagged clickable group is added
     * as well as any tagged children.
     */
    private static void collect(View v, List<View> out) {
        if (v.getTag() instanceof String && v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
