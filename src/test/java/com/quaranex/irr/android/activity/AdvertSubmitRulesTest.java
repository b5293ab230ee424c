/*
 * Checks how submit requests are serialized and how the backend handles deleted photos. The first
 * test builds an add request without sending it. It checks the URL-decoded body for expected
 * name=value pieces and checks the cap on attached files. The second test posts an advert and
 * uploads three photos through an edit. A second edit then deletes two and adds one, and the test
 * inspects both the sent body and the backend's answer.
 */
package com.quaranex.irr.android.activity;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertEditRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrBaseAdvertSubmitRequest.AdvertNameValueContainer;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementShortModel;

import org.junit.Test;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/** The rules posting rests on: the request built from fields and photos, and the edit with deleted photos. */
public class AdvertSubmitRulesTest extends com.quaranex.irr.android.api.TestServer {

    private static List<File> photos(int n) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("photo", ".jpg");
            // Each file is three bytes, and the last is the index, so no two photos have the same
            // content.
            java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) i});
            files.add(f);
        }
        return files;
    }

    @Test
    public void addRequestNamesBaseCustomAndAccountFieldsAndAtMostTenPhotos() throws Exception {
        AdvertNameValueContainer fields = new AdvertNameValueContainer();
        fields.put("title", "Велосипед & шлем");
        fields.put("color", "Красный");
        fields.put("options", "[ABS, Кондиционер]");
        fields.put("email", "new@example.com");
        fields.put("password", "secret9");
        IrrAdvertAddRequest add = new IrrAdvertAddRequest("cars/moto/", "russia/moskva/", "sell", fields);
        add.setSourceFrom(9);
        List<File> twelve = photos(12);
        add.setImages(twelve);
        // Decoding lets the expected pieces be written as plain text. The '&' inside the title
        // then appears as-is, and contains still finds the whole piece.
        String sent = URLDecoder.decode(add.serializeRequest(), "UTF-8");
        // Title goes under advertisement[...], other fields under custom_fields with index [0],
        // and email and password at the top level, alongside category, region, type and source.
        for (String part : new String[]{"advertisement[title]=Велосипед & шлем", "advertisement[custom_fields][color][0]=Красный",
                "advertisement[custom_fields][options][0]=[ABS, Кондиционер]", "email=new@example.com", "password=secret9",
                "category=cars/moto/", "region=russia/moskva/", "advert_type=sell", "source_from=9"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
        // Twelve photos were given but only ten are kept, named image1 to image10 in list order,
        // so the eleventh and twelfth are not sent.
        assertEquals(10, add.getFilesToSend().size());
        assertEquals(twelve.get(0), add.getFilesToSend().get("image1"));
        assertEquals(twelve.get(9), add.getFilesToSend().get("image10"));

        AdvertNameValueContainer emailOnly = new AdvertNameValueContainer();
        emailOnly.put("email", "seller@example.com");
        // On its own, the container nests email under advertisement[...] and percent-encodes '@'
        // as %40. The add request's top-level email above therefore comes from the request's own
        // serialization.
        assertEquals("advertisement[email]=seller%40example.com", emailOnly.asUrlParamValue());
    }

    @Test
    public void editSendsDeletedPhotosWhichTheBackendDropsKeepingTheRest() throws Exception {
        AdvertEditActivityTest.logIn(EMAIL, PASSWORD);
        IrrAdvertisementModel advert = AdvertOwnerTest.post("Три фото");
        // The field container is empty, so this edit changes only the photos.
        IrrAdvertEditRequest upload = new IrrAdvertEditRequest(advert.getId(), new AdvertNameValueContainer());
        upload.setAuthToken(App.shared().getToken());
        upload.setImages(photos(3));
        List<IrrAdvertisementShortModel.Image> three = Api.getInstance().advertisements().advertEdit(upload).getAdvertisement().getImages();
        assertEquals(3, three.size());

        IrrAdvertEditRequest edit = new IrrAdvertEditRequest(advert.getId(), new AdvertNameValueContainer());
        edit.setAuthToken(App.shared().getToken());
        // Deleted photos are identified by their mobile image string: here the first and third of
        // the three.
        edit.setDeletedImages(java.util.Arrays.asList(three.get(0).getMobile(), three.get(2).getMobile()));
        edit.setImages(photos(1));
        String sent = URLDecoder.decode(edit.serializeRequest(), "UTF-8");
        // The deleted_images indices start at 1 and follow the order of the list.
        assertTrue(sent.contains("deleted_images[1]=" + three.get(0).getMobile()));
        assertTrue(sent.contains("deleted_images[2]=" + three.get(2).getMobile()));
        List<IrrAdvertisementShortModel.Image> after = Api.getInstance().advertisements().advertEdit(edit).getAdvertisement().getImages();
        // Three photos, minus two deleted, plus one added, leaves two.
        assertEquals(2, after.size());
        // The kept middle photo comes first, then the new one, which does not reuse the deleted
        // first photo's string.
        assertEquals(three.get(1).getMobile(), after.get(0).getMobile());
        assertFalse(Collections.singletonList(three.get(0).getMobile()).contains(after.get(1).getMobile()));
        // Edits with empty field containers leave the title as posted.
        assertEquals("Три фото", AdvertOwnerTest.fetch(advert.getId()).getTitle());
    }
}
