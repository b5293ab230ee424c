/*
 * Tests open the publish item, pick a category and subcategory with pick, then fill the form. type
 * opens a row's editor screen, sets its text, taps done and waits for the form. choose clicks a
 * row of the latest dialog. Rows are found by the Field tag on each form row. Guest tests log off,
 * type email and password into the form, then press free or premium on the finish screen, with
 * premium going through billing. posted finds the advert on the backend by title. One test
 * rebuilds the menu while an editor and a model list are open.
 */
package com.quaranex.irr.android.screen.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.PaidBilling;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.models.fields.Field;
import com.quaranex.irr.android.screen.ads.AdvertFragment;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.screen.main.Menu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish from the menu: category, fields, photos, preview, post (as a guest: log-in or sign-up on the way; premium: paid promotion); the advert is on the backend. */
public class PublishFragmentTest extends TestServer {

    /**
     * The current test's activity, set by open or by the test itself and read by every helper.
     */
    private MainMenuActivity a;

    static View row(View v, String name) {
        // Screens.find searches v for a view whose tag is a Field with this name; the form rows
        // are found only this way here.
        return Screens.find(v, r -> r.getTag() instanceof Field && name.equals(((Field) r.getTag()).name));
    }

    private void pick(String title) {
        ListView list = (ListView) Menu.shown(a).getView().findViewById(android.R.id.list);
        // Categories load asynchronously, so the wait lasts until the title's text appears in the
        // list.
        Screens.waitFor(() -> Screens.texts(list).contains(title));
        // Every matching row is clicked and null items are skipped; the scan does not stop at the
        // first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) != null && title.equals(((com.quaranex.irr.android.api.models.Category) list.getAdapter().getItem(i)).category_name))
                list.performItemClick(null, i, i);
        // Menu.shown executes pending transactions, so the next screen is in place before the
        // following pick.
        Menu.shown(a);
    }

    private PublishFragment form() {
        return (PublishFragment) Menu.shown(a);
    }

    private void type(String field, String value) {
        // Clicking a row shows its editor as the current fragment, and edit is that editor's view.
        row(form().getView(), field).performClick();
        View edit = Menu.shown(a).getView();
        ((EditText) edit.findViewById(R.id.input)).setText(value);
        Screens.tap(((ViewGroup) edit.findViewById(R.id.done)).getChildAt(0));
        // Waits until the form is shown again, so the next type or row lookup sees it.
        Screens.waitFor(() -> Menu.shown(a) instanceof PublishFragment);
    }

    /**
     * Clicks a position in the latest dialog's list, the one a choice row has just opened.
     */
    static void choose(int position) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, position, position);
    }

    private void open() {
        open(Menu.loggedIn());
    }

    private void open(MainMenuActivity menu) {
        a = menu;
        Menu.open(a, R.id.m_publish);
        pick("Электроника и техника");
        pick("Телефоны");
        // The brand row appearing means the phones form has loaded its fields.
        Screens.waitFor(() -> form().getView() != null && row(form().getView(), "brand") != null);
    }

    private View preview() {
        // The preview button is looked up through the submit button's parent, the container they
        // share.
        return ((View) form().getView().findViewById(R.id.submit).getParent()).findViewById(R.id.preview);
    }

    @Test
    public void emptyMandatoryFieldShowsTheErrorBox() throws Exception {
        open();
        // Only the title is filled, so preview must show the fields error box instead of leaving
        // the form.
        type("title", "Siemens C35");
        preview().performClick();
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.publush_fields_error), shadowOf(box).getMessage().toString());
        assertTrue(Menu.shown(a) instanceof PublishFragment);
        // Submit must also leave the form in place while mandatory fields are empty.
        form().getView().findViewById(R.id.submit).performClick();
        assertTrue(Menu.shown(a) instanceof PublishFragment);
    }

    private void guestPosts(String email, int button) {
        // Logging off first makes the form a guest's, with email and password typed into it.
        com.quaranex.irr.android.util.Settings.logoffUser();
        open(Menu.start());
        type("title", "Motorola RAZR");
        type("price", "2000");
        row(form().getView(), "currency").performClick();
        choose(1);
        type("brand", "Motorola");
        type("phone", "+7 900 555-00-00");
        // The seed account's email leads to a log-in and a new address to a sign-up, as the two
        // guest tests use them.
        type("email", email);
        type("password", PASSWORD);
        form().getView().findViewById(R.id.submit).performClick();
        Screens.waitFor(() -> Menu.shown(a) instanceof PublishFinishFragment);
        // After submitting, the stored user must be the one with the typed email.
        assertEquals(email, com.quaranex.irr.android.util.Settings.getUserInfo().email);
        // button is R.id.free or R.id.premium on the finish screen.
        Menu.shown(a).getView().findViewById(button).performClick();
        Screens.waitFor(() -> Menu.shown(a) instanceof PublishSuccessFragment);
    }

    /** The posted advert as the backend shows it. */
    private JSONObject posted() throws Exception {
        // Searches the user's adverts for the title and fetches that advert in full. Returns null
        // when the title is absent, which guestLogsInOnTheWay asserts against.
        JSONArray list = new JSONObject(Menu.get("advertisements/personal")).getJSONArray("advertisements");
        for (int i = 0; i < list.length(); i++)
            if ("Motorola RAZR".equals(list.getJSONObject(i).getString("title")))
                return new JSONObject(Menu.get("advertisements/advert/" + list.getJSONObject(i).getString("id"))).getJSONObject("advertisement");
        return null;
    }

    @Test
    public void guestLogsInOnTheWay() throws Exception {
        guestPosts(EMAIL, R.id.free);
        assertTrue(posted() != null);
    }

    @Test
    public void guestSignsUpOnTheWayAndKeepsTypedPhone() throws Exception {
        guestPosts("new@example.com", R.id.free);
        // The phone typed on the form must be the backend advert's first phone entry.
        assertEquals("+7 900 555-00-00", posted().getJSONArray("phone").getString(0));
    }

    @Test
    public void premiumPostWithStandInBillingStaysUnpromoted() throws Exception {
        // With real services bound, the purchase must end with the dialog closed and the advert
        // not premium.
        System.setProperty("robolectric.bindRealServices", "true");
        guestPosts(EMAIL, R.id.premium);
        Screens.purchase(a);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(posted().getBoolean("ispremium"));
    }

    @Test
    public void premiumPostPaidPromotes() throws Exception {
        PaidBilling.bind();
        guestPosts(EMAIL, R.id.premium);
        // peek looks at the started purchase activity without taking it, so the get below still
        // returns it.
        Screens.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent play = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("ru.irr.android.premium.190", play.getStringExtra("sku"));
        shadowOf(a).receiveResult(play, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"t1\"}").putExtra("INAPP_DATA_SIGNATURE", "sig"));
        Screens.waitFor(() -> a.getString(R.string.payment_successfull).equals(ShadowToast.getTextOfLatestToast()));
        // ispremium true shows that the backend promoted the posted advert.
        assertTrue(posted().getBoolean("ispremium"));
    }

    /** The form's editors come back with their field when the system rebuilds the menu. */
    @Test
    public void editorsComeBackWithTheirFieldAfterARestore() throws Exception {
        a = Menu.loggedIn();
        Menu.open(a, R.id.m_publish);
        pick("Авто и мото");
        pick("Легковые автомобили");
        pick("С пробегом");
        Screens.waitFor(() -> form().getView() != null && row(form().getView(), "model") != null);
        // The year is typed, then its editor is opened again, so the restored copy of that editor
        // must show 2010.
        type("year", "2010");
        row(form().getView(), "year").performClick();
        // Menu.restored builds a separate menu, and a carries on. popping a's back stack returns
        // it to the form.
        assertEquals("2010", ((EditText) Menu.shown(Menu.restored(a)).getView().findViewById(R.id.input)).getText().toString());
        a.getSupportFragmentManager().popBackStackImmediate();
        row(form().getView(), "make").performClick();
        choose(2); // BMW
        row(form().getView(), "model").performClick();
        // The model list in a rebuilt menu must still load the models for the make chosen in the
        // original.
        ListView models = (ListView) Menu.shown(Menu.restored(a)).getView().findViewById(android.R.id.list);
        Screens.waitFor(() -> Screens.texts(models).contains("X5"));
    }

    @Test
    public void publishesWithPhotosAfterPreview() throws Exception {
        open();
        type("title", "Nokia 3310");
        type("price", "1500");
        row(form().getView(), "currency").performClick();
        choose(1);
        type("brand", "Nokia");
        row(form().getView(), "condition").performClick();
        choose(1);
        // The phone row must already hold this value before anything is typed into it.
        assertEquals("phone", "+7 900 111-22-33", ((Field) row(form().getView(), "phone").getTag()).value);
        View photos = form().getView().findViewById(R.id.photo_plane);
        TextView add = photos.findViewById(R.id.preview);
        // Before any photo, the add control must show text and have a background.
        assertTrue(add.getText().length() > 0 && add.getBackground() != null);
        Screens.seen(photos, R.id.preview);
        Screens.tap(photos.findViewById(R.id.preview));
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // The gallery choice must start an ACTION_PICK activity.
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        for (int i = 0; i < 2; i++) {
            // Each of the two photos is a temp PNG filled with an image from the backend, handed
            // straight to the form's onActivityResult with request code 42.
            File photo = File.createTempFile("photo", ".png");
            // The image URL is built by replacing the mobile API path in the API url property with
            // the image path.
            Files.write(photo.toPath(), download(System.getProperty("irr.api.url").replace("mobile_api/1.2/", "images/icon-cars.png")));
            form().onActivityResult(42, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        Screens.seen(photos, R.id.scrollPreview);
        // Screens.seen checks, within the preview button's container, both the preview and the
        // submit buttons.
        Screens.seen((View) preview().getParent(), R.id.preview, R.id.submit);
        preview().performClick();
        AdvertFragment preview = (AdvertFragment) Menu.shown(a);
        // Lets the preview screen's pending work run before its texts are read.
        Screens.waitFor(() -> true);
        assertTrue(Screens.texts(preview.getView()).toString(), Screens.texts(preview.getView()).contains("Nokia 3310"));
        Screens.seen(preview.getView(), R.id.next);
        preview.getView().findViewById(R.id.next).performClick();
        Screens.seen(Menu.shown(a).getView(), R.id.free);
        Menu.shown(a).getView().findViewById(R.id.free).performClick();
        Screens.waitFor(() -> Menu.shown(a) instanceof PublishSuccessFragment);
        Screens.seen(Menu.shown(a).getView(), R.id.success);
        String mine = Menu.get("advertisements/personal");
        org.json.JSONArray list = new org.json.JSONObject(mine).getJSONArray("advertisements");
        org.json.JSONObject posted = null;
        for (int i = 0; i < list.length(); i++) if ("Nokia 3310".equals(list.getJSONObject(i).getString("title"))) posted = list.getJSONObject(i);
        // The posted advert must carry both photos and the typed price.
        assertEquals(2, posted.getJSONArray("images").length());
        assertEquals(1500, posted.getInt("price"));
    }
}
