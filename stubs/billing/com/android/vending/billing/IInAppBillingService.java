// Stand-in for Google Play's in-app billing service (API 3): it answers unpaid.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

public interface IInAppBillingService {
    int BILLING_UNAVAILABLE = 3;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);

    abstract class Stub implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder binder) {
            return new Stub() {
                public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) {
                    Bundle b = new Bundle();
                    b.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                    return b;
                }

                public int consumePurchase(int v, String p, String token) { return BILLING_UNAVAILABLE; }
            };
        }
    }
}
