/*
 * Opens advert 101 as a logged-in user and walks its fragment: title and picture pager, full-size
 * pictures, seller contact buttons that start call, SMS and email intents, and the favourite
 * heart. Favourite state is checked both in the favourites list fetched from the backend over HTTP
 * and in the heart's drawable. The test ends by destroying the screen while a favourite request is
 * still pending, and expects the backend to record it anyway.
 */
package com.quaranex.irr.android.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.fragment.IRRAdvertFragment;
import com.quaranex.irr.android.net.cmd.cabinet.ApiUserInfo;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.widget.view.pagers.ImagePager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An advert from a listing: its pictures (full size in ImageViewActivity), its seller's call, SMS and email, and the favourite toggle. */
public class AdvertActivityTest extends TestServer {

    /**
     * Returns the next intent the application recorded as started, whether it came from the
     * fragment, a dialog or a chooser, after one waitFor pass; each call takes one intent off the
     * queue.
     */
    static Intent next() {
        Screens.waitFor(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fetches the favourites list with the raw token and looks for the quoted id "101" in the
     * body, checking the backend without going through the app's parsers.
     */
    static boolean favourite(String token) throws Exception {
        return new String(download(System.getProperty("irr.api.url") + "advertisements/favorites?auth_token=" + token), "UTF-8").contains("\"101\"");
    }

    @Test
    public void showsTheAdvertAndItsContacts() throws Exception {
        final String token = login(EMAIL, PASSWORD);
        // The token is stored as the app's session with an empty user info, so the screen loads as
        // logged in.
        IRRSettings.setUser(token, new ApiUserInfo());
        ActivityController<AdvertActivity> screen = Robolectric.buildActivity(AdvertActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdvertActivity.class)
                .putExtra("id", 101L).putExtra("pictureUrl", "")).setup();
        AdvertActivity advert = screen.get();
        final View view = advert.getSupportFragmentManager().findFragmentById(R.id.advert_fragment).getView();
        // The title is set once the advert has loaded, so waiting for it means the rest of the
        // fragment is filled in.
        Screens.waitFor(() -> "Toyota Camry 2.5, 2012".contentEquals(((TextView) view.findViewById(R.id.item_name)).getText()));

        Screens.seen(view, R.id.ad_image, R.id.item_name, R.id.item_price, R.id.ad_btn_info, R.id.ad_btn_specs, R.id.ad_btn_contacts);
        view.findViewById(R.id.ad_btn_contacts).performClick();
        Screens.seen(view, R.id.btn_call, R.id.btn_sms, R.id.btn_email);
        ImagePager pictures = view.findViewById(R.id.ad_image);
        assertEquals(2, pictures.getCount());
        IRRAdvertFragment fragment = (IRRAdvertFragment) advert.getSupportFragmentManager().findFragmentById(R.id.advert_fragment);
        // Clicking a pager picture opens ImageViewActivity, which stays open when built from the
        // recorded intent.
        fragment.onImagePagerItemClicked(null, "http://x/seed-101-1.png");
        fragment.onImagePagerItemClicked(null, "http://x/seed-101-1.png");
        Intent full = next();
        assertEquals(ImageViewActivity.class.getName(), full.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(ImageViewActivity.class, full).setup().get().isFinishing());

        view.findViewById(R.id.btn_call).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+7 900 111-22-33", call.getData().toString());
        view.findViewById(R.id.btn_sms).performClick();
        assertEquals("sms:+7 900 111-22-33", next().getData().toString());
        view.findViewById(R.id.btn_email).performClick();
        // Email goes through a chooser, so the mail intent is the one wrapped in EXTRA_INTENT.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("user@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        view.findViewById(R.id.item_favs).performClick();
        final ImageView heart = view.findViewById(R.id.item_favs);
        // The lambda cannot throw the checked exception from download, so a network failure is
        // rethrown as AssertionError and fails the test instead of being swallowed.
        Screens.waitFor(() -> { try { return favourite(token); } catch (Exception e) { throw new AssertionError(e); } });
        Screens.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.irr_ic_heart_on);
        heart.performClick();
        Screens.waitFor(() -> { try { return !favourite(token); } catch (Exception e) { throw new AssertionError(e); } });
        Screens.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.irr_ic_heart_off);
        // Toggling the favourite leaves the pager's two pictures in place.
        assertEquals(2, pictures.getCount());

        // Leaving before the heart's request has answered.
        heart.performClick();
        // The screen is paused, stopped and destroyed right after the click, and the backend must
        // still record the favourite, so the request has to outlive the activity.
        screen.pause().stop().destroy();
        Screens.waitFor(() -> { try { return favourite(token); } catch (Exception e) { throw new AssertionError(e); } });
    }
}
