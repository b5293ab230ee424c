/*
 * Drives the advert submission screen under Robolectric against the test backend, filling a real
 * form and checking what the backend stored. Setup saves the region, builds the activity, passes
 * it the category chosen in a real CategorySelectorActivity, and waits until that category's form
 * has built its fields. Helpers find a form field by its backend name and act on its field_editor
 * view: they type into an EditText, pick from the option dialog that a click opens, or add a photo
 * through the add button's source dialog and the started activity's result. Tests move through the
 * tabs with the next button, then read the advert back with the listing and advert commands.
 */
package com.quaranex.irr.android.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.fragment.IRRSubmitAdvertFragment;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvertCustomField;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvertFieldGroup;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvertResult;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLogin;
import com.quaranex.irr.android.net.cmd.geo.IRRCmdGeoGetLocation;
import com.quaranex.irr.android.net.cmd.geo.IRRCmdGeoGetLocationResult;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdGetMineAds;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdGetMineAdsResult;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.widget.view.submit.IRRAbstractEditField;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static com.quaranex.irr.android.Screens.waitFor;
import static com.quaranex.irr.android.screen.AccountScreensTest.message;
import static com.quaranex.irr.android.screen.AccountScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
/** Generation C's posting: category, log-in, the backend's fields of every type, photos, submit. */
public class SubmitAdvertActivityTest extends TestServer {

    /**
     * Controller kept so a test can recreate the activity; after that, a and form must be fetched
     * again, as keepsTheCategoryAndItsFormWhenRecreated does.
     */
    ActivityController<SubmitAdvertActivity> screen;
    SubmitAdvertActivity a;
    IRRSubmitAdvertFragment form;

    @Before
    public void pickCategory() {
        // The region is read synchronously from the geo command's result and saved in settings
        // before the activity is built.
        IRRSettings.setMyRegion(((IRRCmdGeoGetLocationResult) new IRRCmdGeoGetLocation().execute()).getRegion());
        screen = Robolectric.buildActivity(SubmitAdvertActivity.class).setup();
        a = screen.get();
        form = (IRRSubmitAdvertFragment) a.getSupportFragmentManager().findFragmentById(R.id.advert_fragment);
        // On setup the screen starts the category selector at once. That intent is used both to
        // build the selector and to route the selector's result back.
        Intent pick = shadowOf(a).getNextStartedActivity();
        CategorySelectorActivity selector = Robolectric.buildActivity(CategorySelectorActivity.class, pick).setup().get();
        ListView list = (ListView) selector.findViewById(R.id.cats_list);
        // Each tap opens the next level of the catalogue. waitFor retries because tap returns
        // false until the named section is in the list's adapter.
        for (String name : new String[]{"Авто и мото", "Легковые автомобили", "С пробегом"}) waitFor(() -> tap(list, name));
        assertTrue(selector.isFinishing());
        // Choosing the leaf finishes the selector; its result code and intent are then handed to
        // the submit screen through receiveResult.
        shadowOf(a).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The customs field exists only once the chosen category's form has loaded, so its
        // presence marks the form as ready.
        waitFor(() -> editor("customs") != null);
    }

    /**
     * Clicks the first adapter row whose catalogue section name equals name exactly, and the cast
     * throws if an item is not an IRRCatalogueSection. When nothing matches, it returns false
     * without clicking, so waitFor tries again.
     */
    static boolean tap(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((IRRCatalogueSection) adapter.getItem(i)).getName())) {
                list.performItemClick(null, i, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of the form's fields by backend name, where the first match wins. It returns
     * null until the field exists, which the setup wait relies on.
     */
    IRRAbstractEditField editor(String name) {
        for (IRRAbstractEditField f : form.getFormFields()) if (f.getField().getName().equals(name)) return f;
        return null;
    }

    void type(String name, String text) {
        ((EditText) editor(name).findViewById(R.id.field_editor)).setText(text);
    }

    /**
     * Remembers the latest dialog so next() can wait for a newer one opened by the click. Every
     * list item equal to value is clicked, and the field must then report value, so a missing
     * option fails the assertion.
     */
    void choose(String name, String value) {
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        editor(name).findViewById(R.id.field_editor).performClick();
        AlertDialog options = next(before);
        ListView items = options.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (value.equals(items.getItemAtPosition(i))) shadowOf(items).performItemClick(i);
        }
        assertEquals(value, editor(name).getFieldValue());
    }

    void nextStep() {
        a.findViewById(R.id.btn_next).performClick();
    }

    /**
     * option is the row tapped in the add-photo dialog. With a null result, the started intent
     * must carry MediaStore.EXTRA_OUTPUT: a small PNG is written to that path and an empty intent
     * is returned as RESULT_OK.
     */
    void addPhoto(int option, Intent result) {
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.btn_add).performClick();
        shadowOf(next(before).getListView()).performItemClick(option);
        Intent asked = shadowOf(a).getNextStartedActivity();
        if (result == null) {
            result = new Intent();
            write(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
    }

    /**
     * Writes a 2 by 2 PNG (type 1 is TYPE_INT_RGB) after creating parent directories, and returns
     * the same file. An IOException becomes an AssertionError, so callers need not declare it.
     */
    static File write(File file) {
        try {
            file.getParentFile().mkdirs();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, 1), "png", file);
            return file;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE read as not shown.
     */
    boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void postsAnAdvertWithItsFieldsAndPhotosAfterLoggingIn() throws Exception {
        choose("currency", "$");
        type("price", "15000");
        type("text", "Один владелец");
        // The first tab's mandatory fields are filled, so next moves on to the specs tab.
        nextStep();
        assertTrue(shown(R.id.ad_block_specs));
        Screens.waitFor(() -> true);
        View year = editor("year");
        // After the wait, the on-screen tops of the fields must run make, then model, then year.
        assertTrue(editor("make").getTop() < editor("model").getTop() && editor("model").getTop() < year.getTop());
        Screens.seen(year, R.id.field_editor);
        type("title", "Kia Rio, 2016");
        choose("make", "Kia");
        choose("model", "Sportage");
        type("year", "2016");
        choose("options", "кондиционер");
        ((CheckBox) editor("customs").findViewById(R.id.field_editor)).setChecked(true);
        nextStep();
        assertTrue(shown(R.id.ad_block_contacts));
        type("phone", "+7 900 000-00-00");
        // One captured photo plus the same gallery image twice. The count of three shows that a
        // repeated pick is kept as a separate image.
        addPhoto(0, null);
        Intent gallery = new Intent().setData(Uri.fromFile(write(File.createTempFile("gallery", ".jpg"))));
        addPhoto(1, gallery);
        addPhoto(1, gallery);
        assertEquals(3, form.getSelectedImages().size());

        // With no session yet, next starts the login screen instead of posting. Cancelling it
        // leaves nothing else started.
        nextStep();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(NewAdLoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        nextStep();
        login = shadowOf(a).getNextStartedActivity();
        // Logging in through the command and then returning RESULT_CANCELED still posts the
        // advert, so the screen goes on once a session exists, whatever the result code.
        new IRRCmdLogin(EMAIL, PASSWORD).execute();
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        AlertDialog done = next(null);
        assertEquals(a.getString(R.string.ad_posting_success), message(done));

        // The advert is found by title among the user's ads. Price and currency come from the
        // listing item; text, images and custom fields come from the full advert.
        ApiItem posted = null;
        for (ApiItem i : ((IRRCmdGetMineAdsResult) new IRRCmdGetMineAds().execute()).getAds())
            if (i.getTitle().equals("Kia Rio, 2016")) posted = i;
        assertEquals(15000, posted.getPrice(), 0);
        assertEquals("$", posted.getCurrency());
        ApiAdvert stored = ((IRRCmdGetAdvertResult) new IRRCmdGetAdvert(posted.getId(), "").execute()).getAdvert();
        assertEquals("Один владелец", stored.getText());
        assertEquals(3, stored.getImages().size());
        // The second image's original must download as more than 50 bytes, showing that the file
        // itself reached the backend.
        assertTrue(download(stored.getImages().get(1).getOrig()).length > 50);
        // fields returns values in the order of the given ids, so this string ties each value to
        // its field.
        assertEquals("[Sportage, 2016, кондиционер, true]", fields(stored, "model", "year", "options", "customs").toString());
    }

    @Test
    public void nextWaitsForEachTabsMandatoryFieldsAndTheBackendChecksTheRest() {
        // Logged in first, so next only checks fields. The empty specs tab keeps the screen on
        // specs, while the missing phone on the last tab is reported in the backend's message
        // dialog.
        new IRRCmdLogin(EMAIL, PASSWORD).execute();
        nextStep();
        assertTrue(shown(R.id.ad_block_info));
        choose("currency", "руб.");
        type("price", "100");
        nextStep();
        assertTrue(shown(R.id.ad_block_specs));
        nextStep();
        assertTrue(shown(R.id.ad_block_specs));
        type("title", "Lada");
        choose("make", "Lada");
        type("year", "2010");
        nextStep();
        assertTrue(shown(R.id.ad_block_contacts));
        nextStep();
        assertEquals("Missing fields: Телефон", message(next(null)));
    }

    @Test
    public void keepsTheCategoryAndItsFormWhenRecreated() {
        // recreate destroys and rebuilds the activity. No new selector is started, and the form
        // fills again with the same category's fields.
        a = screen.recreate().get();
        form = (IRRSubmitAdvertFragment) a.getSupportFragmentManager().findFragmentById(R.id.advert_fragment);
        assertNull(shadowOf(a).getNextStartedActivity());
        waitFor(() -> editor("customs") != null);
    }

    @Test
    public void deletingAPhotoShowsTheNextOne() throws Exception {
        File second = write(File.createTempFile("second", ".jpg"));
        // Three gallery images are added. Deleting page 0 must leave the pager showing the former
        // second file, and the selection is copied into a list to index it by pager position.
        for (File f : new File[]{write(File.createTempFile("first", ".jpg")), second, write(File.createTempFile("third", ".jpg"))})
            addPhoto(1, new Intent().setData(Uri.fromFile(f)));
        ViewPager pager = a.findViewById(R.id.image_pager);
        pager.setCurrentItem(0);
        a.findViewById(R.id.btn_del).performClick();
        assertEquals(second, new java.util.ArrayList<>(form.getSelectedImages()).get(pager.getCurrentItem()));
    }

    /**
     * Gathers the values of custom fields whose id matches, across all groups, in ids order. An id
     * found in several groups adds several values; an id never found adds none.
     */
    static java.util.List<String> fields(ApiAdvert advert, String... ids) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String id : ids)
            for (ApiAdvertFieldGroup g : advert.getCustomFieldGroups())
                for (ApiAdvertCustomField f : g.getCustomFields()) if (id.equals(f.getId())) out.add(f.getValue());
        return out;
    }
}
