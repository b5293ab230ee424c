/*
 * Drives the post and edit forms as a user would, against the replacement backend. setUp logs in
 * through LoginActivity and picks a region when none is stored. Each test then moves between
 * screens by taking the intent the previous activity started. Child screens started for a result
 * run through forResult. These are the category picker, region chooser, image picker and edit
 * form. forResult sets the calling activity, lets a lambda act on the child, and delivers the
 * child's result code and intent back. The PickedImage shadow decodes picked files so photos keep
 * real pixels. Outcomes are checked by reading the advert back through the Api client and
 * downloading its images.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertGetRequest;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertEditRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrBaseAdvertSubmitRequest;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementShortModel;
import com.quaranex.irr.android.util.IntentUtil;
import com.quaranex.irr.android.view.AppMakeModelSingleField;
import com.quaranex.irr.android.view.AppSpinnerView;
import com.quaranex.irr.android.view.AppTextField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Posting and editing an advert from the home screen, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AdvertEditActivityTest.PickedImage.class)
public class AdvertEditActivityTest extends com.quaranex.irr.android.api.TestServer {

    /** Robolectric's MediaStore hands back a blank bitmap; a device decodes the picked file, as this does. */
    @Implements(MediaStore.Images.Media.class)
    public static class PickedImage {
        /**
         * Replaces MediaStore's getBitmap for every test in this class. It opens the URI through
         * the resolver and decodes it, giving null when the stream is not an image; the stream is
         * closed either way.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws java.io.IOException {
            try (java.io.InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void setUp() {
        // With the first run marked done, the home screen built in each test does not open the
        // tutorial first.
        App.shared().setFirstRun(false);
        logIn(EMAIL, PASSWORD);
    }

    /** Logs in through LoginActivity, as a person would. */
    static void logIn(String email, String password) {
        App.shared().invalidateToken(); // LoginActivity closes at once while a session exists
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((AppTextField) login.findViewById(R.id.email)).setText(email);
        ((AppTextField) login.findViewById(R.id.password_view)).setText(password);
        login.findViewById(R.id.login).performClick();
        Screens.waitFor(login::isFinishing);
        // The region chooser is built directly, rather than started by the app, and it runs only
        // when no region is stored yet.
        if (App.shared().getRegion() == null) {
            pickRegion(Robolectric.buildActivity(LocationChooserActivity.class).setup().get());
        }
    }

    /** Builds and shows the activity the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Unlike Accounts.next this does not wait, so the caller must already have let the start
        // happen; with no intent queued, getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity `from` started for a result, lets `person` act on it and hands its result back. */
    static <T extends Activity> void forResult(Activity from, Class<T> type, java.util.function.Consumer<T> person) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The calling activity is set before setup so the child knows who called it and can return
        // a result. An activity built by hand has no caller otherwise.
        shadowOf(controller.get()).setCallingActivity(from.getComponentName());
        T child = controller.setup().get();
        person.accept(child);
        // The child must have finished itself, as a real result-returning screen does, before its
        // result code and intent are read.
        assertTrue(child.isFinishing());
        // The result is handed back to from as the system would deliver it. Idling then lets
        // from's result handling and anything it posts run.
        shadowOf(from).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Screens.waitFor(() -> true);
    }

    static void tap(AbsListView list, int position) {
        // The click is dispatched with no row view, using the position as both the position and
        // the id.
        list.performItemClick(null, position, position);
    }

    static void pickRegion(LocationChooserActivity chooser) {
        final AbsListView list = (AbsListView) chooser.findViewById(R.id.list);
        // The regions list fills from a backend answer, so the first tap waits for an adapter.
        Screens.waitFor(() -> list.getAdapter() != null);
        final Object regions = list.getAdapter();
        tap(list, 1);
        // Tapping row 1 replaces the list's adapter with the next level's. Comparing by identity
        // detects the swap, and only then is row 0 of the new list tapped.
        Screens.waitFor(() -> list.getAdapter() != regions);
        tap(list, 0);
    }

    /** Goes down the category picker's list through the given categories to a leaf. */
    static void pickCategory(CategoryActivity picker, String... path) {
        final AbsListView list = (AbsListView) picker.findViewById(R.id.list);
        // Each level must show an adapter different from the previous one before a row is
        // searched, so a tap never lands on the stale list.
        Object shown = null;
        for (String category : path) {
            final Object before = shown;
            Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
            shown = list.getAdapter();
            int i = 0;
            // Rows that are not IrrCategoryModel are skipped. Path entries are matched against
            // getCategory, such as "cars/passenger/". If no row matches, the scan runs past the
            // adapter's end and getItem fails.
            while (!(list.getAdapter().getItem(i) instanceof IrrCategoryModel)
                    || !((IrrCategoryModel) list.getAdapter().getItem(i)).getCategory().equals(category)) i++;
            tap(list, i);
        }
    }

    /** The custom field whose hint or text starts with the title. */
    @SuppressWarnings("unchecked")
    static <V extends View> V field(Activity edit, String title) {
        LinearLayout fields = (LinearLayout) edit.findViewById(R.id.customFields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View v = fields.getChildAt(i);
            // Fields are checked in layout order and the first match is returned. String.valueOf
            // turns a missing hint into "null", so it never matches an ordinary title.
            if (v instanceof AppTextField && String.valueOf(((AppTextField) v).getLayout().getHint()).startsWith(title)) return (V) v;
            if (v instanceof AppSpinnerView && String.valueOf(((AppSpinnerView) v).getHint()).startsWith(title)) return (V) v;
            // The make-and-model field is matched by the literal title "make" rather than by a
            // hint.
            if (v instanceof AppMakeModelSingleField && title.equals("make")) return (V) v;
            // Checkbox fields sit inside their row, so the box is looked up by id and matched by
            // its own text.
            CheckBox box = v.findViewById(R.id.bool_field);
            if (box != null && box.getText().toString().startsWith(title)) return (V) box;
        }
        throw new AssertionError("no field " + title);
    }

    /** Taps the spinner and picks the option in its dialog. */
    static void choose(AppSpinnerView spinner, int option) {
        spinner.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The option is clicked in the dialog's list, as a user's tap would be, and the wait lets
        // the selection's work run.
        dialog.getListView().performItemClick(null, option, option);
        Screens.waitFor(() -> true);
    }

    /** Adds a photo picked from the gallery through RequestImageActivity. */
    static void addPhoto(Activity edit, View addButton, int color) throws Exception {
        // The 40×30 image is solid in the given color. Its unequal sides let the test detect a
        // rotation from the dimensions the backend returns.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        addButton.performClick();
        forResult(edit, RequestImageActivity.class, picker -> {
            // The image picker starts a chooser for a result. The test answers that request with
            // the temp file's URI in place of a gallery app.
            Intent chooser = shadowOf(picker).peekNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // The looper is advanced by 150 ms, not just idled, so work the picker schedules with
            // a delay has run before forResult checks that it finished.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        });
    }

    static RecyclerView.ViewHolder photo(Activity edit, int position) {
        RecyclerView photos = (RecyclerView) edit.findViewById(R.id.image_pager);
        // Forcing a 2000×200 measure and layout creates view holders for every tile. Without a
        // layout, findViewHolderForAdapterPosition returns null.
        photos.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 2000, 200);
        return photos.findViewHolderForAdapterPosition(position);
    }

    static void type(Activity edit, int id, String text) {
        ((AppTextField) edit.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newAdvertWithFieldsAndPhotosIsPostedAndOpens() throws Exception {
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        home.findViewById(R.id.sell_your_stuff).performClick();
        AdvertEditActivity edit = next(home, AdvertEditActivity.class);
        View save = edit.findViewById(R.id.save);

        // each missing field stops the save with its message
        save.performClick();
        assertEquals(edit.getString(2131230968), toast());
        type(edit, R.id.title_view, "Хонда Цивик");
        type(edit, R.id.description_view, "Один хозяин");
        type(edit, R.id.price_view, "450000");
        save.performClick();
        assertEquals(edit.getString(2131230976), toast());

        edit.findViewById(R.id.category_view).performClick();
        // The picker path uses category URLs, one per level, ending on the leaf the advert is
        // posted under.
        forResult(edit, CategoryActivity.class, picker -> pickCategory(picker, "cars/", "cars/passenger/", "cars/passenger/used/"));
        // The custom fields arrive from the backend after a category is chosen, so the test waits
        // before looking for them.
        Screens.waitFor(() -> ((LinearLayout) edit.findViewById(R.id.customFields)).getChildCount() > 0);
        edit.findViewById(R.id.region_view).performClick();
        forResult(edit, LocationChooserActivity.class, AdvertEditActivityTest::pickRegion);
        save.performClick();
        assertEquals(edit.getString(2131230916), toast());
        ((CheckBox) edit.findViewById(R.id.agree_with_policy)).setChecked(true);
        save.performClick();
        assertEquals(edit.getString(2131230849), toast());

        // the category's fields, one of each kind
        AppMakeModelSingleField makeModel = field(edit, "make");
        final AppSpinnerView make = makeModel.findViewById(R.id.makeSpinner), model = makeModel.findViewById(R.id.modelSpinner);
        // Make options load separately from the field itself, so the test waits for more than two
        // options before picking from them.
        Screens.waitFor(() -> make.getOptions() != null && make.getOptions().size() > 2);
        // A make is picked straight from the dialog and then again through choose. The asserts
        // below read make.getSelectedString() rather than a fixed name.
        make.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 2, 2);
        choose(make, 1);
        // Model options depend on the chosen make and load after it, hence the wait before
        // choosing a model.
        Screens.waitFor(() -> model.getOptions() != null && model.getOptions().size() > 1);
        choose(model, 1);
        ((AppTextField) field(edit, "Телефон")).setText("+7 900 000-00-00");
        ((AppTextField) field(edit, "Год выпуска")).setText("2012");
        ((AppTextField) field(edit, "Объем двигателя")).setText("1.8");
        ((AppTextField) field(edit, "Комплектация")).setText("Полная");
        choose(field(edit, "Цвет"), 2);
        AppSpinnerView options = field(edit, "Опции");
        choose(options, 0);
        choose(options, 1);
        ((CheckBox) field(edit, "Растаможен")).setChecked(true);

        // three photos: rotate the first, delete the second
        addPhoto(edit, edit.findViewById(R.id.image_add_layout), 0xffff0000);
        addPhoto(edit, photo(edit, 1).itemView, 0xff00ff00);
        addPhoto(edit, photo(edit, 2).itemView, 0xff0000ff);
        // Rotating the first photo and deleting the second leaves two photos, which the two-image
        // assertion below counts.
        photo(edit, 0).itemView.findViewById(R.id.view_listing_image_listing_rot).performClick();
        photo(edit, 1).itemView.findViewById(R.id.view_listing_image_listing_del).performClick();

        save.performClick();
        Screens.waitFor(edit::isFinishing);
        assertEquals(edit.getString(2131230979), toast());
        // The finished form opens the new advert with an "advert" extra. Its id is used to read
        // the stored advert back from the backend.
        AdvertActivity advert = next(edit, AdvertActivity.class);
        IrrAdvertisementModel posted = Api.getInstance().advertisements().advertGet(new IrrAdvertGetRequest(
                IntentUtil.getObjectExtra(advert.getIntent(), "advert", IrrAdvertisementModel.class).getId())).getAdvertisement();
        assertEquals("Хонда Цивик", posted.getTitle());
        assertEquals("cars/passenger/used/", posted.getCategoryUrl());
        assertEquals(2, posted.getImages().size());
        String specs = new com.google.gson.Gson().toJson(posted.getGroupCustomFields());
        // The custom fields are serialised to JSON and searched as text. "true" comes from the
        // customs checkbox.
        for (String value : new String[]{make.getSelectedString(), model.getSelectedString(), "2012", "1.8", "Полная", "true"}) {
            assertTrue(value + " in " + specs, specs.contains(value));
        }
        byte[] first = download(posted.getImages().get(0).getMobile());
        Bitmap rotated = BitmapFactory.decodeByteArray(first, 0, first.length);
        // The first stored image, once 40 wide and 30 high, comes back 30 wide and 40 high,
        // showing that the rotation was applied before upload.
        assertEquals(30, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
    }

    @Test
    public void ownAdvertOpensFilledInAndSavesChangedFieldsAndPhotos() throws Exception {
        IrrAdvertisementModel advert = AdvertOwnerTest.post("Старый заголовок");
        File a = File.createTempFile("photo", ".jpg"), b = File.createTempFile("photo", ".jpg");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, new FileOutputStream(a));
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, new FileOutputStream(b));
        // The backend edit sets brand, condition, currency index 1 and two 20×20 photos, so the
        // form must open with all of them filled in.
        IrrBaseAdvertSubmitRequest.AdvertNameValueContainer fields = new IrrBaseAdvertSubmitRequest.AdvertNameValueContainer();
        fields.put("brand", "Acme");
        fields.put("condition", "б/у");
        fields.put("currency", App.currenciesKeys[1]);
        IrrAdvertEditRequest photos = new IrrAdvertEditRequest(advert.getId(), fields);
        photos.setAuthToken(App.shared().getToken());
        photos.setImages(java.util.Arrays.asList(a, b));
        advert = Api.getInstance().advertisements().advertEdit(photos).getAdvertisement();

        AdvertActivity screen = AdvertOwnerTest.open(advert);
        // Choosing item 1 on the owner's advert screen is expected to start AdvertEditActivity for
        // a result, as forResult asserts.
        AdvertOwnerTest.choose(1);
        final AdvertEditActivity[] edit = new AdvertEditActivity[1];
        forResult(screen, AdvertEditActivity.class, e -> {
            edit[0] = e;
            assertEquals("Старый заголовок", ((AppTextField) e.findViewById(R.id.title_view)).getText().toString());
            assertEquals("1000", ((AppTextField) e.findViewById(R.id.price_view)).getText().toString());
            Screens.waitFor(() -> ((LinearLayout) e.findViewById(R.id.customFields)).getChildCount() > 0);
            assertEquals("Acme", ((AppTextField) field(e, "Производитель")).getText().toString());
            assertEquals("б/у", ((AppSpinnerView) field(e, "Состояние")).getText());
            // The currency spinner shows the label at index 1 of currencyStringIds, matching key
            // index 1 of currenciesKeys sent in the edit.
            assertEquals(e.getString(App.currencyStringIds[1]), ((AppSpinnerView) e.findViewById(R.id.currency_view)).getText());
            type(e, R.id.title_view, "Новый заголовок");
            // After deleting photo 0 one photo remains, so tile 1 is the add button for the
            // replacement photo.
            photo(e, 0).itemView.findViewById(R.id.view_listing_image_listing_del).performClick();
            try {
                addPhoto(e, photo(e, 1).itemView, 0xff00ff00);
            } catch (Exception x) {
                throw new AssertionError(x);
            }
            ((CheckBox) e.findViewById(R.id.agree_with_policy)).setChecked(true);
            e.findViewById(R.id.save).performClick();
            Screens.waitFor(e::isFinishing);
        });
        // After the result arrives, the advert screen closes and starts itself again with the
        // updated advert as its extra.
        assertTrue(screen.isFinishing());
        IrrAdvertisementModel reopened = IntentUtil.getObjectExtra(shadowOf(screen).getNextStartedActivity(), "advert", IrrAdvertisementModel.class);
        assertEquals("Новый заголовок", reopened.getTitle());
        IrrAdvertisementModel saved = AdvertOwnerTest.fetch(advert.getId());
        assertEquals("Новый заголовок", saved.getTitle());
        assertEquals(2, saved.getImages().size());
        // Of the two images saved afterwards, exactly one keeps a URL from before the edit. That
        // is the photo that was not deleted; the other is the new upload.
        List<String> before = java.util.Arrays.asList(advert.getImages().get(0).getMobile(), advert.getImages().get(1).getMobile());
        int kept = 0;
        for (IrrAdvertisementShortModel.Image image : saved.getImages()) if (before.contains(image.getMobile())) kept++;
        assertEquals(1, kept);
    }

    @Test
    public void ownCarAdvertSavedUnchangedKeepsMakeModelAndOptions() throws Exception {
        // The car advert is posted with make, model and options set directly as fields. Saving it
        // unchanged must keep those values.
        IrrAdvertisementModel advert = AdvertOwnerTest.post("cars/passenger/used/", App.shared().getRegion().getRegion(), App.shared().getToken(),
                "title", "Kia Sportage", "text", "Один владелец", "price", "900000", "currency", App.currenciesKeys[0], "phone", "+7 900 000-00-00",
                "make", "Kia", "model", "Sportage", "year", "2016", "options", "кондиционер, навигация");

        AdvertActivity screen = AdvertOwnerTest.open(advert);
        AdvertOwnerTest.choose(1);
        forResult(screen, AdvertEditActivity.class, e -> {
            Screens.waitFor(() -> ((LinearLayout) e.findViewById(R.id.customFields)).getChildCount() > 0);
            AppMakeModelSingleField makeModel = field(e, "make");
            // The make's options load after the field appears; the selected make can only be
            // matched against them once they have arrived.
            Screens.waitFor(() -> ((AppSpinnerView) makeModel.findViewById(R.id.makeSpinner)).getOptions() != null);
            assertEquals("Kia", makeModel.getSelectedMake());
            assertEquals("Sportage", makeModel.getSelectedModel());
            assertEquals("кондиционер, навигация", ((AppSpinnerView) field(e, "Опции")).getText());
            ((CheckBox) e.findViewById(R.id.agree_with_policy)).setChecked(true);
            e.findViewById(R.id.save).performClick();
            Screens.waitFor(e::isFinishing);
        });
        String specs = new com.google.gson.Gson().toJson(AdvertOwnerTest.fetch(advert.getId()).getGroupCustomFields());
        // The values are searched with their quotes, so each must match a whole JSON string value,
        // not part of a longer one.
        for (String value : new String[]{"\"Kia\"", "\"Sportage\"", "\"кондиционер, навигация\""}) {
            assertTrue(value + " in " + specs, specs.contains(value));
        }
    }
}
