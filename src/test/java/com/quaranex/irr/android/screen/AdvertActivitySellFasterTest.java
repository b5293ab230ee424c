/*
 * Exercises the paid promotion flow of AdvertActivity: the owner opens an advert, presses sell
 * faster and picks the first payment option, and the test then checks whether the backend still
 * offers that option. The offered helper asks the backend directly through the app's command
 * classes, so it sees the server's state rather than the screen's. In one test the billing
 * exchange ends unpaid and the option remains on offer. In the other, PaidBilling is bound, the
 * Play purchase intent is answered with success, and the test waits until the option disappears.
 */
package com.quaranex.irr.android.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.quaranex.irr.android.PaidBilling;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvertResult;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLogin;
import com.quaranex.irr.android.net.cmd.payment.ApiPaymentOption;
import com.quaranex.irr.android.net.cmd.payment.IRRCmdGetPaymentOptions;
import com.quaranex.irr.android.net.cmd.payment.IRRCmdGetPaymentOptionsResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.quaranex.irr.android.Screens.waitFor;
import static com.quaranex.irr.android.screen.AccountScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation C's paid "sell faster" on the advert screen: options from the backend, a nonce, then Play billing. */
public class AdvertActivitySellFasterTest extends TestServer {

    /**
     * Fetches the advert by id, then its payment options, and returns their product ids; a bought
     * option is expected to drop out of this list.
     */
    static List<String> offered(long id) {
        List<String> ids = new ArrayList<>();
        for (ApiPaymentOption o : ((IRRCmdGetPaymentOptionsResult) new IRRCmdGetPaymentOptions(
                ((IRRCmdGetAdvertResult) new IRRCmdGetAdvert(id, "").execute()).getAdvert()).execute()).getPaymentOptions())
            ids.add(o.getProduct_id());
        return ids;
    }

    /** Opens the advert as its owner and picks the premium option. */
    static AdvertActivity buyPremium(long id) {
        // Logging in through the command stores the session before the screen is built, so the
        // advert opens as its owner. The sell-faster button becomes visible only after loading,
        // hence the wait before clicking.
        new IRRCmdLogin(EMAIL, PASSWORD).execute();
        AdvertActivity a = Robolectric.buildActivity(AdvertActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdvertActivity.class)
                .putExtra(AdvertActivity.Extra.AdvertId, id)).setup().get();
        View sell = a.findViewById(R.id.btn_sell_faster);
        waitFor(() -> sell.getVisibility() == View.VISIBLE);
        sell.performClick();
        AlertDialog options = next(null);
        // The first option offered is the seven-day premium, and picking it starts the purchase.
        assertEquals("Премиум на 7 дней", options.getListView().getItemAtPosition(0));
        shadowOf(options.getListView()).performItemClick(0);
        return a;
    }

    @Test
    public void standInBillingAnswersUnpaidSoNothingIsAssigned() {
        System.setProperty("robolectric.bindRealServices", "true");
        AdvertActivity a = buyPremium(103);
        android.app.Dialog progress = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Picking the option shows a progress dialog. Once Screens.purchase has run the billing
        // exchange, that dialog is closed, yet premium is still offered because nothing was paid.
        assertTrue(progress instanceof android.app.ProgressDialog);
        com.quaranex.irr.android.Screens.purchase(a);
        assertFalse(progress.isShowing());
        assertTrue(offered(103).contains("premium"));
    }

    @Test
    public void paidPurchasePostsTheReceiptAndTheAdvertComesBackPromoted() {
        PaidBilling.bind();
        AdvertActivity a = buyPremium(102);
        // The purchase leaves as an activity started for result, and its sku and Base64 payload
        // are read from that intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent play = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("ru.irr.android.premium.190", play.getStringExtra("sku"));
        String payload = new String(android.util.Base64.decode(play.getStringExtra("payload"), 0));
        // The decoded payload repeats the sku under s, the product id under t and the advert id as
        // the string "102" under a, and carries a number under n.
        assertTrue(payload, payload.matches("\\{\"i\":\\{\"s\":\"ru.irr.android.premium.190\",\"t\":\"premium\",\"a\":\"102\",\"n\":\\d+}}"));
        // RESPONSE_CODE 0 with purchase data and a signature is a successful purchase. The wait
        // ends once the backend no longer offers premium for advert 102.
        shadowOf(a).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"t1\"}").putExtra("INAPP_DATA_SIGNATURE", "sig"));
        waitFor(() -> !offered(102).contains("premium"));
    }
}
