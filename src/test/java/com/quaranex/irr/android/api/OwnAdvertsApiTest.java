/*
 * Runs one advert through its whole life for the seed user. It is posted with a photo, then a
 * second registered user is refused when editing or deleting it. An edit swaps the photo, the
 * advert is deactivated and it is finally deleted. After each step the personal lists, the public
 * view and the seller's list are checked. Photos are temporary files whose bytes are compared with
 * what the server serves at the returned image URL. A second test shows posting stopped by an
 * empty mandatory field or a token the server never issued.
 */
package com.quaranex.irr.android.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quaranex.irr.android.api.request.account.IrrAccountRegisterRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertDeactivateRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertDeleteRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertEditRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertGetRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrBaseAdvertSubmitRequest.AdvertNameValueContainer;
import com.quaranex.irr.android.api.request.advertisements.IrrPersonalAdRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrUserAdvertGetRequest;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Posting, editing with images, deactivating and deleting one's own advert, and the lists that show it. */
public class OwnAdvertsApiTest extends TestServer {

    private final IApi.IIrrAdvertisementsApi adverts = Api.getInstance().advertisements();

    /**
     * Writes the given text as UTF-8 into a temporary .jpg; the bytes need not form a real image,
     * since only equality is checked, and deleteOnExit removes the file when the JVM ends.
     */
    private static File image(String content) throws Exception {
        File file = File.createTempFile("irr-test", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /**
     * The form values of a realty_rent advert, with only the title varying; each call builds a
     * fresh container, so a caller can change one value, as noRooms does, without touching the
     * others.
     */
    private static AdvertNameValueContainer fields(String title) {
        AdvertNameValueContainer fields = new AdvertNameValueContainer();
        fields.put("title", title);
        fields.put("text", "Светлая, с ремонтом");
        fields.put("price", "20000");
        fields.put("currency", "руб.");
        fields.put("phone", "+7 900 000-00-00");
        fields.put("rooms", "2");
        fields.put("meters-total", "48");
        return fields;
    }

    /**
     * The status selects which personal list is read: here the active advert shows in list 2 and
     * moves to list 3 once deactivated.
     */
    private List<String> personal(String token, int status) throws Exception {
        return ids(adverts.personal(new IrrPersonalAdRequest(token).setStatus(status).setOffset(0).setLimit(20)));
    }

    @Test
    public void postEditDeactivateAndDelete() throws Exception {
        String token = login(EMAIL, PASSWORD);
        File photo = image("first photo");
        IrrAdvertAddRequest add = new IrrAdvertAddRequest("real-estate/rent/", "russia/tatarstan/kazan/", "realty_rent", fields("Сдается двушка"));
        add.setSourceFrom(9);
        add.setAuthToken(token).setImages(Arrays.asList(photo));
        IrrAdvertisementModel posted = adverts.advertAdd(add).getAdvertisement();
        String id = posted.getId();
        assertEquals(EMAIL, posted.getUser());
        // In the first custom field group, the second field holds meters-total's value, so the
        // server keeps the submitted value as text: "48" in, "48" out.
        assertEquals("48", posted.getGroupCustomFields().get(0).getCustomFields().get(1).getValue());
        String url = posted.getImages().get(0).getMobile();
        // The served bytes must equal the bytes written, so the upload is stored unaltered.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(url));

        // A second account is registered here; the token returned by registration can be used at
        // once, with no separate login.
        String other = Api.getInstance().account().accountRegister(new IrrAccountRegisterRequest("eve@example.com", "secret3")).getAuthToken();
        // setAuthToken's return is cast back to the edit request type that advertEdit takes; an
        // edit by a user other than the author gives "4".
        assertEquals("4", errorOf(() -> adverts.advertEdit((IrrAdvertEditRequest) new IrrAdvertEditRequest(id, fields("Чужое")).setAuthToken(other))));

        // One edit both drops the old image by its URL and uploads a new one, so the result has
        // exactly one image, at a different URL.
        IrrAdvertEditRequest edit = new IrrAdvertEditRequest(id, fields("Сдается двушка у метро")).setDeletedImages(Arrays.asList(url));
        edit.setAuthToken(token).setImages(Arrays.asList(image("second photo")));
        IrrAdvertisementModel edited = adverts.advertEdit(edit).getAdvertisement();
        assertEquals("Сдается двушка у метро", edited.getTitle());
        assertEquals(1, edited.getImages().size());
        assertNotEquals(url, edited.getImages().get(0).getMobile());
        // Editing leaves the advert in list 2.
        assertTrue(personal(token, 2).contains(id));
        // A delete by the other user is refused with the same code as the edit.
        assertEquals("4", errorOf(() -> adverts.advertDelete(new IrrAdvertDeleteRequest(id, other))));

        adverts.advertDeactivate(new IrrAdvertDeactivateRequest(id, token));
        // After deactivation list 3 holds the new advert first, then the seed advert 109.
        assertEquals(Arrays.asList(id, "109"), personal(token, 3));
        assertFalse(personal(token, 2).contains(id));
        // Without a token, the deactivated advert is not found ("15"), and the seller's public
        // list leaves it out too.
        assertEquals("15", errorOf(() -> adverts.advertGet(new IrrAdvertGetRequest(id))));
        IrrUserAdvertGetRequest seller = new IrrUserAdvertGetRequest("1");
        seller.setLimit(20);
        assertFalse(ids(adverts.userAdverts(seller)).contains(id));

        adverts.advertDelete(new IrrAdvertDeleteRequest(id, token));
        // Once deleted, even the author's token gets "15", and list 3 is back to only 109.
        assertEquals("15", errorOf(() -> adverts.advertGet(new IrrAdvertGetRequest(id).setAuthToken(token))));
        assertEquals(Collections.singletonList("109"), personal(token, 3));
    }

    @Test
    public void postingNeedsAValidTokenAndTheMandatoryFields() throws Exception {
        String token = login(EMAIL, PASSWORD);
        AdvertNameValueContainer noRooms = fields("Без комнат");
        // An empty value counts as absent for the mandatory rooms field, and posting fails with
        // "1" before anything is stored.
        noRooms.put("rooms", "");
        assertEquals("1", errorOf(() -> adverts.advertAdd((IrrAdvertAddRequest) new IrrAdvertAddRequest(
                "real-estate/rent/", "russia/tatarstan/kazan/", "realty_rent", noRooms).setAuthToken(token))));
        // Fields that are all valid still fail with "5" when the token was never issued.
        assertEquals("5", errorOf(() -> adverts.advertAdd((IrrAdvertAddRequest) new IrrAdvertAddRequest(
                "real-estate/rent/", "russia/tatarstan/kazan/", "realty_rent", fields("Без входа")).setAuthToken("stale"))));
    }
}
