/*
 * Tests paid promotion, from the owner's menu to the products screen and back. The menu's first
 * item starts AdvertProductsActivity for a result. The test builds that activity by hand from the
 * intent and gives it the advert screen as its caller. After a tap on the first product, one test
 * completes a purchase through Screens.purchase with the default billing. The other binds
 * PaidBilling and feeds a successful billing result into the products screen. The backend's list
 * of products for the advert shows whether the promotion took effect. The products screen's result
 * is then passed to the advert screen to check that it restarts.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quaranex.irr.android.PaidBilling;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductsRequest;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAppProductModel;
import com.quaranex.irr.android.util.IntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Paid promotion from the owner's menu, with Play's billing as the stand-in service (unpaid) or a paid one set here. */
@RunWith(RobolectricTestRunner.class)
public class AdvertProductsActivityTest extends com.quaranex.irr.android.api.TestServer {
    private IrrAdvertisementModel advert;
    /**
     * Set by buyPremium, which both tests call first, so they can reach both screens and the
     * intent that links them.
     */
    private AdvertActivity screen;
    private AdvertProductsActivity products;
    private Intent productsIntent;

    @Before
    public void setUp() throws Exception {
        // Set for each test and cleared in tearDown, so the property does not carry over into
        // other test classes running in the same JVM.
        System.setProperty("robolectric.bindRealServices", "true");
        App.shared().setFirstRun(false);
        AdvertEditActivityTest.logIn("user@example.com", "secret1");
        // Needs the login above, since post reads the app's token and region.
        advert = AdvertOwnerTest.post("Телефон в продвижение");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    static List<String> offered(String id) throws Exception {
        List<String> ids = new ArrayList<>();
        // Collects only the product ids. Once a promotion is applied, "premium" is no longer among
        // them.
        for (IrrAppProductModel p : Api.getInstance().advertisements().products(new IrrAdvertProductsRequest(id)).getAppConfig()) ids.add(p.getProductId());
        return ids;
    }

    /** Opens the products screen from the owner's menu and taps the premium product. */
    private void buyPremium() throws Exception {
        screen = AdvertOwnerTest.open(advert);
        AdvertOwnerTest.choose(0);
        // Kept so the products screen's result can later be delivered to the advert screen against
        // the same intent.
        productsIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<AdvertProductsActivity> c =
                org.robolectric.Robolectric.buildActivity(AdvertProductsActivity.class, productsIntent);
        // Set before setup, so the products screen has a calling activity from its creation
        // onward.
        shadowOf(c.get()).setCallingActivity(screen.getComponentName());
        products = c.setup().get();
        final ListView list = (ListView) products.findViewById(R.id.products);
        // The adapter is assigned only when the products have loaded.
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals("Премиум на 7 дней", list.getAdapter().getItem(0));
        // Confirms that the backend offers premium before any purchase, so a later absence shows a
        // change.
        assertTrue(offered(advert.getId()).contains("premium"));
        ShadowToast.reset();
        // Clears earlier toasts and started activities, so the wait below reacts only to the tap.
        shadowOf(products).clearNextStartedActivities();
        list.performItemClick(null, 0, 0);
        // Either outcome ends the wait: a toast, or a billing activity started for a result.
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(products).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void standInBillingLeavesTheAdvertUnpromoted() throws Exception {
        buyPremium();
        Screens.purchase(products);
        assertEquals(products.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        // After the failed purchase the products screen stays open, and the backend still offers
        // the product.
        assertFalse(products.isFinishing());
        assertTrue(offered(advert.getId()).contains("premium"));
    }

    @Test
    public void paidPurchasePostsTheReceiptAndAdvertRestartsPromoted() throws Exception {
        PaidBilling.bind();
        buyPremium();
        Intent play = shadowOf(products).getNextStartedActivityForResult().intent;
        // The product is requested by its "sku" extra.
        assertEquals("ru.irr.android.premium.190", play.getStringExtra("sku"));
        // Simulates a successful billing reply with response code 0, purchase data holding token
        // "t1", and a signature.
        shadowOf(products).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"t1\"}").putExtra("INAPP_DATA_SIGNATURE", "sig"));
        Screens.waitFor(products::isFinishing);
        // The screen finishes once the receipt is posted, and by then the backend no longer offers
        // premium for this advert.
        assertFalse(offered(advert.getId()).contains("premium"));

        // Hands the products screen's result code and intent to the advert screen, as if the
        // products screen had returned.
        shadowOf(screen).receiveResult(productsIntent, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        assertTrue(screen.isFinishing());
        Intent restarted = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), restarted.getComponent().getClassName());
        // The restarted screen gets the same advert, matched by id.
        assertEquals(advert.getId(), IntentUtil.getObjectExtra(restarted, "advert", IrrAdvertisementModel.class).getId());
    }
}
