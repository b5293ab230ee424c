// Stand-in for Play services' InstanceID: hands out a token made on the device from the package and sender id.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    private final String packageName;

    private InstanceID(Context context) {
        packageName = context.getPackageName();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String senderId, String scope, Bundle options) throws IOException {
        return "local-" + scope + "-" + Integer.toHexString((packageName + senderId).hashCode());
    }
}
