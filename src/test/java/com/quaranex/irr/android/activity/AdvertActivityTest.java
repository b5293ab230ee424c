/*
 * Tests of the advert screen reached from Browse and of the screens it opens. Each test first
 * seeds the replacement backend through the Api client: it registers users, marks favourites and
 * posts adverts. open() then clicks through Browse to the advert by its title and waits for the
 * full record. Assertions read the resulting views, map cameras and started intents. The report
 * test reads the backend's complaints list back over HTTP. The class extends the api TestServer,
 * whose login, download, EMAIL and PASSWORD helpers the tests use.
 */
package com.quaranex.irr.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.adapter.AsyncAdapter;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.request.account.IrrAccountProfileRequest;
import com.quaranex.irr.android.api.request.account.IrrAccountRegisterRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteAddRequest;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.view.AppSpinnerView;
import com.quaranex.irr.android.view.AppTextField;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** An advert opened from Browse, and the screens it opens: call, map, seller and report. */
public class AdvertActivityTest extends TestServer {

    /** Signs the app in as LoginActivity does: the token, then the profile. */
    static void signIn(String token) throws Exception {
        App.shared().setToken(token);
        // The profile is fetched with the same token, so the stored profile always belongs to the
        // stored token.
        App.shared().setProfileInfo((IrrUserInfoModel) Api.getInstance().account().accountProfile(new IrrAccountProfileRequest(token)).getUserInfoModel());
    }

    /** The advert with that title opened from the leaf's Browse, once its full record has come. */
    static AdvertActivity open(String title, String... path) {
        BrowseActivity browse = Journey.browse(path);
        // The row's position among the Browse titles is passed as both position and id to the item
        // click.
        int position = Journey.titles(browse).indexOf(title);
        ((ListView) browse.findViewById(R.id.list)).performItemClick(null, position, position);
        final AdvertActivity advert = Journey.next(browse, AdvertActivity.class);
        // A non-empty descriptionView is the signal that the full record has arrived and filled
        // the screen.
        Screens.waitFor(() -> ((TextView) advert.findViewById(R.id.descriptionView)).length() > 0);
        return advert;
    }

    static AdvertActivity camry() {
        return open("Toyota Camry 2.5, 2012", "Авто и мото", "Легковые автомобили", "С пробегом");
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the favourite button's drawable was created from, so the favourite
     * state can be compared as a plain number.
     */
    private static int icon(AdvertActivity advert) {
        ImageButton favourite = (ImageButton) advert.findViewById(R.id.rightButton);
        return shadowOf(favourite.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readAnAdvert() throws Exception {
        // The buyer is a separate account from the seller who posts below. Signing in as the buyer
        // makes the advert someone else's, with advert 101 already in the buyer's favourites.
        String buyer = Api.getInstance().account().accountRegister(new IrrAccountRegisterRequest("buyer@example.com", "secret2")).getAuthToken();
        Api.getInstance().advertisements().favoriteAdd(new IrrFavoriteAddRequest("101", buyer));
        StringBuilder longText = new StringBuilder("Продаю");
        // This builds "Продаю" plus 30 more lines, long enough that the description starts
        // collapsed and the read-more control shows.
        for (int i = 0; i < 30; i++) longText.append("\nстрока ").append(i);
        BrowseActivityTest.post(login(EMAIL, PASSWORD), "cars/passenger/new/", "Lada Vesta новая", "text", longText.toString(),
                "price", "15000", "currency", "$", "email", "seller@example.com", "make", "Lada", "model", "Vesta", "year", "2024");
        signIn(buyer);

        AdvertActivity advert = open("Lada Vesta новая", "Авто и мото", "Легковые автомобили", "Новые");
        View screen = advert.getWindow().getDecorView();
        assertEquals("Lada Vesta новая", text(screen, R.id.titleView));
        assertEquals("15000 $", text(screen, R.id.priceView));
        // The advert was posted moments ago, so its date is today's, in the month-day pattern of
        // the default locale.
        assertEquals(new SimpleDateFormat("MMM d", Locale.getDefault()).format(new Date()), text(screen, R.id.createDateView));
        assertEquals(advert.getString(2131230790, "1"), text(screen, R.id.viewedView));
        assertEquals(longText.toString(), text(screen, R.id.descriptionView));
        assertEquals("seller@example.com", text(screen, R.id.sellerEmailView));
        assertEquals("Казань, Татарстан", text(screen, R.id.sellerLocationView));
        assertEquals(2130837616, icon(advert));
        ListView specs = (ListView) advert.findViewById(R.id.specs);
        assertTrue(specs.getAdapter().getCount() > 0);
        assertTrue(Screens.texts(specs).containsAll(Arrays.asList("Марка: Lada", "Модель: Vesta", "Год выпуска: 2024")));

        View description = advert.findViewById(R.id.descriptionView);
        // The collapsed height is 100 dp in pixels: at density 1.0 that is 100 px, and at density
        // 2.0 it is 200 px.
        int collapsed = Math.round(100 * advert.getResources().getDisplayMetrics().density);
        assertEquals(View.VISIBLE, advert.findViewById(R.id.readMore).getVisibility());
        assertEquals(collapsed, description.getLayoutParams().height);
        // The first click expands the description to WRAP_CONTENT and relabels the control; the
        // second click restores the 100 dp height.
        advert.findViewById(R.id.readMore).performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, description.getLayoutParams().height);
        assertEquals(advert.getString(2131230962), text(screen, R.id.readMoreTextView));
        advert.findViewById(R.id.readMore).performClick();
        assertEquals(collapsed, description.getLayoutParams().height);

        AdvertActivity camry = camry();
        screen = camry.getWindow().getDecorView();
        assertEquals("950000 руб.", text(screen, R.id.priceView));
        assertEquals(2, ((LinearLayout) camry.findViewById(R.id.dots_container)).getChildCount());
        // The Camry's description fits without collapsing, so no read-more control is shown.
        assertEquals(View.GONE, camry.findViewById(R.id.readMore).getVisibility());
        assertEquals(2130837617, icon(camry));
    }

    @Test
    public void callAsksThenDialsTheAdvertsPhone() {
        AdvertActivity advert = camry();
        // The click goes to the transparent_button inside the action button, the view that takes
        // the tap.
        advert.findViewById(R.id.actionButton).findViewById(R.id.transparent_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(advert.getString(2131230971), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper lets any posted start run, so the null check below covers a call
        // started after the dismissal too.
        Screens.waitFor(() -> true);
        assertNull(shadowOf(advert).getNextStartedActivity());

        advert.findViewById(R.id.actionButton).findViewById(R.id.transparent_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> true);
        Intent call = shadowOf(advert).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the advert's phone number as stored, spaces and dash included.
        assertEquals(Uri.parse("tel:+7 900 111-22-33"), call.getData());
    }

    private static GoogleMap map(FragmentActivity screen, int id) {
        // A one-element array holds the map because the callback lambda can only capture
        // effectively final locals; the wait lasts until the callback has run.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        Screens.waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void mapShowsTheAdvertsPosition() {
        AdvertActivity advert = camry();
        GoogleMap small = map(advert, R.id.map);
        assertEquals(55.7558, small.camera.target.latitude, 1e-9);
        advert.findViewById(R.id.mapCover).performClick();
        MapActivity screen = Journey.next(advert, MapActivity.class);
        GoogleMap map = map(screen, 2131624080);
        assertEquals(55.7558, map.camera.target.latitude, 1e-9);
        assertEquals(37.6173, map.camera.target.longitude, 1e-9);
        // The zoom is compared exactly, with a tolerance of 0.
        assertEquals(14f, map.camera.zoom, 0);
        assertEquals(1, map.markers.size());
        assertEquals(37.6173, map.markers.get(0).position.longitude, 1e-9);
    }

    @Test
    public void sellerHeaderAndPagedAdverts() throws Exception {
        String token = login(EMAIL, PASSWORD);
        // Twelve extra adverts by the same seller push the seller's list past one page, so the
        // second page has to be fetched.
        for (int i = 1; i <= 12; i++) BrowseActivityTest.post(token, "electronics-technics/computers/", "Клавиатура " + i, "brand", "Logitech", "email", "user@example.com");
        AdvertActivity advert = open("Клавиатура 12", "Электроника и техника", "Компьютеры");
        advert.findViewById(R.id.sellerButton).performClick();
        SellerProfileActivity seller = Journey.next(advert, SellerProfileActivity.class);
        final ListView list = (ListView) seller.findViewById(R.id.list_view);
        final AsyncAdapter<?> adverts = (AsyncAdapter<?>) list.getAdapter();
        // The first page fills the adapter to 20 items; the list's children exist only after
        // layout, hence the second wait.
        Screens.waitFor(() -> adverts.getItemCount() == 20);
        Screens.waitFor(() -> list.getChildCount() > 0);
        // Child 0 is the seller header row, showing the seller's email and location rather than an
        // advert.
        assertEquals(Arrays.asList(EMAIL, "Казань, Татарстан"), Screens.texts(list.getChildAt(0)));

        // Selecting position 20 scrolls to the end of the first page, which makes the adapter
        // fetch more items; the count then grows to 23.
        list.setSelection(20);
        Screens.waitFor(() -> adverts.getItemCount() == 23);
        java.util.Set<String> ids = new java.util.HashSet<>();
        // Items are read from 1 to 23 because position 0 holds the header. A set of 23 distinct
        // ids shows that no advert repeats across pages, and 101 shows that seeded adverts are
        // included.
        for (int i = 1; i <= 23; i++) ids.add(((IrrAdvertisementModel) adverts.getItem(i)).getId());
        assertEquals(23, ids.size());
        assertTrue(ids.contains("101"));
    }

    @Test
    public void reportReachesTheBackend() throws Exception {
        // The reporter is signed in so that the report form can prefill the email field from the
        // profile.
        signIn(login(EMAIL, PASSWORD));
        AdvertActivity advert = camry();
        advert.findViewById(R.id.reportButton).performClick();
        ReportActivity report = Journey.next(advert, ReportActivity.class);
        AppTextField email = (AppTextField) report.findViewById(R.id.email_view);
        assertEquals(EMAIL, email.getText().toString());

        // With the email cleared, the form stops itself with a message and stays open. The
        // backend's complaints list is still empty, so nothing was sent.
        email.setText("");
        report.findViewById(R.id.report).performClick();
        assertEquals(report.getString(2131230968), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        String complaints = System.getProperty("irr.api.url") + "complaints";
        assertEquals("{\"complaints\": []}", new String(download(complaints), "UTF-8"));

        email.setText("buyer@example.com");
        report.findViewById(R.id.report).performClick();
        // Here the request does reach the backend, which rejects the missing comment. Its message
        // is shown as a toast and no complaint is stored.
        Screens.waitFor(() -> "Missing fields: comment".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isFinishing());
        assertEquals("{\"complaints\": []}", new String(download(complaints), "UTF-8"));

        ((AppTextField) report.findViewById(R.id.description_view)).setText("Это продано давно");
        // The reason is picked by its label. The stored complaint then holds the reason's full
        // title, the email and the comment.
        BrowseFilterTest.pick((AppSpinnerView) report.findViewById(R.id.reason_view), "Мошенничество");
        report.findViewById(R.id.report).performClick();
        Screens.waitFor(report::isFinishing);
        assertEquals(report.getString(2131230830), ShadowToast.getTextOfLatestToast());
        String posted = new String(download(complaints), "UTF-8");
        assertTrue(posted, posted.contains("Мошенничество или противоречит закону") && posted.contains("buyer@example.com") && posted.contains("Это продано давно"));
    }
}
