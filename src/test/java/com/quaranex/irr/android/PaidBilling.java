/*
 * Registers with Robolectric's shadow application so that a bind to the app's billing intent gets
 * an IInAppBillingService answering 0 to support checks, buy requests and consumes. Tests read the
 * consumed list to see which tokens the app consumed.
 */
package com.quaranex.irr.android;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tests only: binds the app's billing to a paid Play service instead of the unpaid stand-in. Its buy intent opens
 * a test.PLAY_PURCHASE screen with the sku and payload; it keeps the tokens it consumes.
 */
public final class PaidBilling {

    /**
     * Tokens passed to consumePurchase, appended in call order; each bind creates its own list.
     */
    public final List<String> consumed = new ArrayList<>();

    public static PaidBilling bind() {
        final PaidBilling paid = new PaidBilling();
        // Only an intent with this action and the app's own package matches this registration.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(RuntimeEnvironment.getApplication().getPackageName()),
                new ComponentName("test", "PaidBilling"), new IInAppBillingService.Stub() {
                    public int isBillingSupported(int v, String p, String t) { return 0; }
                    public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) {
                        Bundle b = new Bundle();
                        b.putInt("RESPONSE_CODE", 0);
                        // The PendingIntent is immutable and built with request code 0 on the
                        // application context.
                        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                                new Intent("test.PLAY_PURCHASE").putExtra("sku", sku).putExtra("payload", payload), PendingIntent.FLAG_IMMUTABLE));
                        return b;
                    }
                    // Records the token and reports 0 for every consume.
                    public int consumePurchase(int v, String p, String token) { paid.consumed.add(token); return 0; }
                });
        return paid;
    }
}
