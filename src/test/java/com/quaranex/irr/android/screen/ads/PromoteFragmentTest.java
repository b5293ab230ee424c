/*
 * Each test logs in and opens the own-adverts list. It picks the first advert that is neither
 * premium nor of status "3", opens it and taps promote to reach PromoteFragment. One test binds
 * real services, buys premium and expects the advert's products to still offer premium. One binds
 * PaidBilling, answers the purchase activity with a successful result and expects token t1
 * consumed and premium gone. One taps the prolong product, which starts no purchase, and expects
 * the advert's finish date to change.
 */
package com.quaranex.irr.android.screen.ads;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quaranex.irr.android.PaidBilling;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.models.AdvertShort;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.screen.main.Menu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paid promotion of an own advert: the billing stand-in leaves it unpromoted, a paid purchase promotes it, a free product needs no billing. */
public class PromoteFragmentTest extends TestServer {

    /**
     * Set by promote and read by the tests that check started activities and toasts on this menu.
     */
    private MainMenuActivity a;
    /**
     * The id of the advert chosen for promotion, used by products and by the finish-date lookups.
     */
    private String id;

    private PromoteFragment promote() {
        a = Menu.loggedIn();
        ListView list = (ListView) Menu.open(a, R.id.m_my_adverts).getView().findViewById(android.R.id.list);
        // Waits until the list holds more than one row before the scan below starts.
        Screens.waitFor(() -> list.getAdapter().getCount() > 1);
        // i ends at the first advert that is neither premium nor of status "3"; that advert's
        // screen is opened with an item click at that position.
        int i = 0;
        while (((AdvertShort) list.getAdapter().getItem(i)).ispremium || "3".equals(((AdvertShort) list.getAdapter().getItem(i)).status)) i++;
        id = ((AdvertShort) list.getAdapter().getItem(i)).id;
        list.performItemClick(null, i, i);
        // The advert screen replaces the list asynchronously, so the wait covers both its view and
        // its promote button existing.
        Screens.waitFor(() -> Menu.shown(a).getView() != null && Menu.shown(a).getView().findViewById(R.id.promote) != null);
        Screens.seen(Menu.shown(a).getView(), R.id.promote);
        Menu.shown(a).getView().findViewById(R.id.promote).performClick();
        PromoteFragment promote = (PromoteFragment) Menu.shown(a);
        // The premium row being shown is the sign that the promotion screen has loaded its
        // products.
        Screens.waitFor(() -> promote.getView().findViewById(R.id.premium).isShown());
        return promote;
    }

    /**
     * The products the backend offers for the chosen advert on Android. A successful premium
     * purchase is detected by "premium" no longer appearing here.
     */
    private String products() throws Exception {
        return Menu.get("advertisements/advert/" + id + "/products?platform=Android");
    }

    @Test
    public void standInBillingLeavesTheAdvertUnpromoted() throws Exception {
        // With real services bound, Screens.purchase runs the purchase. Afterwards the latest
        // dialog must be closed and premium still offered.
        System.setProperty("robolectric.bindRealServices", "true");
        promote().getView().findViewById(R.id.premium).performClick();
        Screens.purchase(a);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(products().contains("premium"));
    }

    @Test
    public void paidPurchaseIsConsumedAndPromotes() throws Exception {
        PaidBilling paid = PaidBilling.bind();
        promote().getView().findViewById(R.id.premium).performClick();
        // peek only looks at the started activity without taking it, so the get on the next line
        // still returns it.
        Screens.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent play = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("ru.irr.android.premium.190", play.getStringExtra("sku"));
        // RESPONSE_CODE 0, purchase data carrying token t1 and a signature are returned as the
        // activity result; the test expects t1 to end up in PaidBilling's consumed list.
        shadowOf(a).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"t1\"}").putExtra("INAPP_DATA_SIGNATURE", "sig"));
        Screens.waitFor(() -> a.getString(R.string.payment_successfull).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(java.util.Arrays.asList("t1"), paid.consumed);
        assertFalse(products().contains("premium"));
    }

    @Test
    public void freeProductIsSetWithoutBilling() throws Exception {
        PromoteFragment promote = promote();
        String shown = Screens.texts(promote.getView()).toString();
        // The shown texts must include the premium label with its price and a prolong description
        // with a number of days, and must contain no "()" left without its contents.
        assertTrue(shown, shown.contains("Premium (190 rub.)") && !shown.contains("()") && shown.matches(".*Extends the advert by \\d+ days.*"));
        // The finish date before prolonging, compared after the toast to prove that the backend
        // changed it.
        String finish = new org.json.JSONObject(Menu.get("advertisements/advert/" + id)).getJSONObject("advertisement").getString("date_finish");
        promote.getView().findViewById(R.id.prolong).performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.payment_free_successfull), ShadowToast.getTextOfLatestToast());
        assertFalse(finish.equals(new org.json.JSONObject(Menu.get("advertisements/advert/" + id)).getJSONObject("advertisement").getString("date_finish")));
    }
}
