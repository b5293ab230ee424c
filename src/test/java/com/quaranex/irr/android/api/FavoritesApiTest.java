/*
 * Exercises the favourites of the seed user: adding advert ids with a login token, reading them
 * back as a page, the favourite flag on a single advert, and deletion. A second test checks the
 * codes returned for an advert that does not exist and for a token the server never issued. Tokens
 * come from TestServer.login, and the list helper reads the first 20 entries.
 */
package com.quaranex.irr.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaranex.irr.android.api.request.advertisements.IrrAdvertGetRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteDeleteRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoritesRequest;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** A user's favourites: add, list newest first, flag on the advert, delete. */
public class FavoritesApiTest extends TestServer {

    private final IApi.IIrrAdvertisementsApi adverts = Api.getInstance().advertisements();

    /**
     * Reads one page of up to 20 entries, enough for these tests, where at most two favourites
     * exist.
     */
    private List<String> favorites(String token) throws Exception {
        IrrFavoritesRequest request = new IrrFavoritesRequest(token);
        request.setOffset(0);
        request.setLimit(20);
        return ids(adverts.favorites(request));
    }

    @Test
    public void addListFlagAndDelete() throws Exception {
        String token = login(EMAIL, PASSWORD);
        adverts.favoriteAdd(new IrrFavoriteAddRequest("102", token));
        adverts.favoriteAdd(new IrrFavoriteAddRequest("106", token));
        // 102 is added a second time, yet the list holds it once; 106, added after the first 102,
        // comes first.
        adverts.favoriteAdd(new IrrFavoriteAddRequest("102", token));
        assertEquals(Arrays.asList("106", "102"), favorites(token));
        // The flag depends on the token: the same advert reads as favourited with it and not
        // favourited without it.
        assertTrue(adverts.advertGet(new IrrAdvertGetRequest("106").setAuthToken(token)).getAdvertisement().getIsFavorited());
        assertFalse(adverts.advertGet(new IrrAdvertGetRequest("106")).getAdvertisement().getIsFavorited());

        // After 102 is deleted, only 106 is left.
        adverts.favoriteDelete(new IrrFavoriteDeleteRequest("102", token));
        assertEquals(Arrays.asList("106"), favorites(token));
    }

    @Test
    public void missingAdvertAndStaleTokenAreRefused() throws Exception {
        String token = login(EMAIL, PASSWORD);
        // The id 999 is absent from the seed data and gives "15"; the token "stale" was never
        // issued and gives "5" for adding and for listing alike.
        assertEquals("15", errorOf(() -> adverts.favoriteAdd(new IrrFavoriteAddRequest("999", token))));
        assertEquals("5", errorOf(() -> adverts.favoriteAdd(new IrrFavoriteAddRequest("102", "stale"))));
        assertEquals("5", errorOf(() -> favorites("stale")));
    }
}
