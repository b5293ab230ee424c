package com.quaranex.irr.android.api;

import static com.quaranex.irr.android.api.TestServer.EMAIL;
import static com.quaranex.irr.android.api.TestServer.PASSWORD;
import static com.quaranex.irr.android.api.TestServer.errorOf;
import static com.quaranex.irr.android.api.TestServer.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaranex.irr.android.api.request.advertisements.IrrAdvertGetRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteDeleteRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoritesRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A user's favourites: add, list newest first, flag on the advert, delete. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesApiTest {

    private final IApi.IIrrAdvertisementsApi adverts = Api.getInstance().advertisements();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    private List<String> favorites(String token) throws Exception {
        IrrFavoritesRequest request = new IrrFavoritesRequest(token);
        request.setOffset(0);
        request.setLimit(20);
        return ids(adverts.favorites(request));
    }

    @Test
    public void addListFlagAndDelete() throws Exception {
        String token = TestServer.login(EMAIL, PASSWORD);
        adverts.favoriteAdd(new IrrFavoriteAddRequest("102", token));
        adverts.favoriteAdd(new IrrFavoriteAddRequest("106", token));
        adverts.favoriteAdd(new IrrFavoriteAddRequest("102", token));
        assertEquals(Arrays.asList("106", "102"), favorites(token));
        assertTrue(adverts.advertGet(new IrrAdvertGetRequest("106").setAuthToken(token)).getAdvertisement().getIsFavorited());
        assertFalse(adverts.advertGet(new IrrAdvertGetRequest("106")).getAdvertisement().getIsFavorited());

        adverts.favoriteDelete(new IrrFavoriteDeleteRequest("102", token));
        assertEquals(Arrays.asList("106"), favorites(token));
    }

    @Test
    public void missingAdvertAndStaleTokenAreRefused() throws Exception {
        String token = TestServer.login(EMAIL, PASSWORD);
        assertEquals("15", errorOf(() -> adverts.favoriteAdd(new IrrFavoriteAddRequest("999", token))));
        assertEquals("5", errorOf(() -> adverts.favoriteAdd(new IrrFavoriteAddRequest("102", "stale"))));
        assertEquals("5", errorOf(() -> favorites("stale")));
    }
}
