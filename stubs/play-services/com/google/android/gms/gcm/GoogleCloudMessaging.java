// Stand-in for Play services' GoogleCloudMessaging: the instance id scope constant.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
