// Stand-in for Play services' GcmPubSub: there is no push service here, so a topic subscription goes nowhere.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private static final GcmPubSub INSTANCE = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
    }
}
