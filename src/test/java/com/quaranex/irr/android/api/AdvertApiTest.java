/*
 * Reads adverts through the advertisements API: advert 101's fields and served image, who may act
 * on it, complaints, the products offered for it, and the nonce. Tokens come from the login helper
 * or a fresh registration. The products test depends on order: products() is read before and after
 * a product is applied to the same advert.
 */
package com.quaranex.irr.android.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaranex.irr.android.api.request.account.IrrAccountRegisterRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrActionsRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertGetRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductPostRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductsNonceRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductsRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrComplainRequest;
import com.quaranex.irr.android.api.response.advertisements.model.IrrActionsModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAppProductModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One advert: its JSON, the actions its viewer may take, complaints, products and nonce. */
public class AdvertApiTest extends TestServer {

    private final IApi.IIrrAdvertisementsApi adverts = Api.getInstance().advertisements();

    @Test
    public void advertCarriesSellerFieldsAndServedImages() throws Exception {
        // Advert 101 belongs to the shared test account: its user is EMAIL and its seller id is 1.
        IrrAdvertisementModel advert = adverts.advertGet(new IrrAdvertGetRequest("101")).getAdvertisement();
        assertEquals("Toyota Camry 2.5, 2012", advert.getTitle());
        assertEquals("С пробегом", advert.getCategory());
        assertEquals("russia/moskovskaya-obl/moskva/", advert.getRegionUrl());
        assertEquals(EMAIL, advert.getUser());
        assertEquals("1", advert.getSellerInfo().getId());
        assertEquals(Arrays.asList("+7 900 111-22-33"), advert.getPhone());
        assertEquals("Автомобиль", advert.getGroupCustomFields().get(0).getTitle());
        assertEquals("Toyota", advert.getGroupCustomFields().get(0).getCustomFields().get(0).getValue());
        // The mobile image is downloaded and must begin with the PNG file signature: 0x89, then P,
        // N and G.
        byte[] png = download(advert.getImages().get(0).getMobile());
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void missingOrDeactivatedAdvertIsCode15ButItsOwnerSeesIt() throws Exception {
        assertEquals("15", errorOf(() -> adverts.advertGet(new IrrAdvertGetRequest("999"))));
        // Adverts 999 and 109 both give code 15 without a token, yet with its owner's token 109 is
        // returned.
        assertEquals("15", errorOf(() -> adverts.advertGet(new IrrAdvertGetRequest("109"))));
        String token = login(EMAIL, PASSWORD);
        assertEquals("109", adverts.advertGet(new IrrAdvertGetRequest("109").setAuthToken(token)).getAdvertisement().getId());
    }

    @Test
    public void onlyTheOwnerMayEditDeactivateOrDelete() throws Exception {
        IrrActionsModel own = adverts.actions(new IrrActionsRequest("101", login(EMAIL, PASSWORD))).getActionsModel();
        // The owner may edit, deactivate and delete; for another account only edit and delete are
        // checked, and both must be refused.
        assertTrue(own.isAllow(IrrActionsModel.Action.EDIT) && own.isAllow(IrrActionsModel.Action.DEACTIVATE) && own.isAllow(IrrActionsModel.Action.DELETE));
        // Registering a second address gives a token for an account that does not own the advert.
        String other = Api.getInstance().account().accountRegister(new IrrAccountRegisterRequest("bob@example.com", "secret2")).getAuthToken();
        IrrActionsModel others = adverts.actions(new IrrActionsRequest("101", other)).getActionsModel();
        assertFalse(others.isAllow(IrrActionsModel.Action.EDIT) || others.isAllow(IrrActionsModel.Action.DELETE));
        // A token the backend never issued gives code 5.
        assertEquals("5", errorOf(() -> adverts.actions(new IrrActionsRequest("101", "stale"))));
    }

    @Test
    public void complaintNeedsAReason() throws Exception {
        assertNull(errorOf(() -> adverts.complain(new IrrComplainRequest("102", "spam", "me@example.com", "twice"))));
        // A null reason, email and text give code 1; with a reason the same call succeeds.
        assertEquals("1", errorOf(() -> adverts.complain(new IrrComplainRequest("102", null, null, null))));
    }

    @Test
    public void productsOfferWhatTheAdvertLacksAndApplyOnce() throws Exception {
        String token = login(EMAIL, PASSWORD);
        // Advert 101 is offered three products in this order. Once highlight is applied, it drops
        // out and the other two keep their order.
        assertEquals(Arrays.asList("highlight", "pushup", "prolong"), products("101"));
        adverts.productPost(new IrrAdvertProductPostRequest("101", "highlight").setAuthToken(token));
        assertEquals(Arrays.asList("pushup", "prolong"), products("101"));
        // Applying highlight a second time gives code 8.
        assertEquals("8", errorOf(() -> adverts.productPost(new IrrAdvertProductPostRequest("101", "highlight").setAuthToken(token))));
        // The nonce need only be positive.
        assertTrue(adverts.nonce(new IrrAdvertProductsNonceRequest()).getNonce() > 0);
    }

    /**
     * Maps the products response's app config to product ids, in the order returned.
     */
    private List<String> products(String id) throws Exception {
        List<String> ids = new ArrayList<>();
        for (IrrAppProductModel product : adverts.products(new IrrAdvertProductsRequest(id)).getAppConfig()) {
            ids.add(product.getProductId());
        }
        return ids;
    }
}
