/*
 * Requests a GCM instance token for the sender ID carried in the intent, then saves it to private
 * preferences and subscribes it to a partner-wide topic. The work runs on the IntentService worker
 * thread, and any failure is logged through Insider.Instance instead of being thrown.
 */
package com.pelteno.insider.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.pelteno.insider.Insider;
import com.pelteno.insider.StaticUtils;

import java.io.IOException;

public class InsiderRegistrationService extends IntentService {

    public InsiderRegistrationService() {
        super("Insider Registration");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // This is a blocking network call, which is allowed here because onHandleIntent runs
            // off the main thread.
            String token = instanceID.getToken(intent.getStringExtra("SENDER_ID"),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            // A null or empty token skips both storing and subscribing.
            if (token != null && token.length() > 0) {
                setSharedPreferences(getApplicationContext(), token);
                subscribeToPartnerTopic(token);
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Exceptions are caught and logged inside, so callers never see the declared IOException.
     */
    public void subscribeToPartnerTopic(String token) throws IOException {
        try {
            GcmPubSub pubSub = GcmPubSub.getInstance(getApplicationContext());
            // The partner name comes from a string looked up by the name insider_partner_name; a
            // value of "acme" gives the topic "/topics/insider_all_acme".
            pubSub.subscribe(token, "/topics/insider_all_" + StaticUtils.getStringById(getApplicationContext(), "insider_partner_name"), null);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    private void setSharedPreferences(Context context, String token) {
        SharedPreferences pref = context.getSharedPreferences("deviceToken", Context.MODE_PRIVATE);
        // apply() writes asynchronously, replacing any earlier token stored under device_token.
        pref.edit().putString("device_token", token).apply();
    }
}
