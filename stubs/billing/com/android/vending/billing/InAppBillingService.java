// Stand-in for Google Play's billing service: billing is supported; a purchase opens PurchaseActivity, which ends it unpaid (user cancelled).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class InAppBillingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return 0;
            }

            // Ignores sku, type and payload, unlike Play.
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0,
                        new Intent(InAppBillingService.this, PurchaseActivity.class), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }

            // Consumes nothing and gives the same code for any token, unlike Play.
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return 8;
            }
        };
    }
}
