/*
 * Instance helpers bound to one Context that gather device and app details: Android ID, carrier
 * name, app version, display metrics, the stored push token and whether notifications are allowed.
 * They also start the push registration service with a sender id and build a small JSON payload
 * with the device id, partner name and an optional first-run flag. Failures are either logged
 * through Insider.Instance.putErrorLog or ignored, and most getters fall back to a default value
 * instead of throwing.
 */
package com.pelteno.insider;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelteno.insider.services.InsiderRegistrationService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Class containing a lot of utilities
 */
public class Utils {

    private Context mContext;

    public Utils(Context context) {
        mContext = context;
    }

    /**
     * Uses the gcm_defaultSenderId string resource and falls back to google_app_id when that is
     * missing or empty; the chosen value, which may be null, is passed to
     * InsiderRegistrationService as the SENDER_ID extra.
     */
    public void initGcmService() {
        try {
            Intent registrationService = new Intent(mContext, InsiderRegistrationService.class);
            String senderID = StaticUtils.getStringById(mContext, "gcm_defaultSenderId");
            if (TextUtils.isEmpty(senderID)) {
                senderID = StaticUtils.getStringById(mContext, "google_app_id");
            }

            registrationService.putExtra("SENDER_ID", senderID);
            mContext.startService(registrationService);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    public JSONObject buildInAppPayload(boolean isFirstRun) {
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("udid", getAndroidId());
            // first_run is added only when true, so its absence means this is not the first run.
            if (isFirstRun) {
                mainJson.put("first_run", true);
            }
            mainJson.put("partner_name", StaticUtils.getStringById(mContext, "insider_partner_name"));
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return mainJson;
    }


    public String getToken() {
        SharedPreferences pref = mContext.getSharedPreferences("deviceToken", Context.MODE_PRIVATE);
        // Returns an empty string when no token has been stored in the deviceToken preferences.
        return pref.getString("device_token", "");
    }

    public String getCarrier() {
        String carrier = "";

        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (manager != null) {
                carrier = manager.getNetworkOperatorName();
            }

            // Turns null and empty carrier names into an empty string.
            if (carrier == null || carrier.length() == 0) {
                carrier = "";
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return carrier;
    }

    public String getAppVersion() {
        String version = "1.0";
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return version;
    }

    public DisplayMetrics getDisplayMetrics() {
        Resources resources = mContext.getResources();
        return resources.getDisplayMetrics();
    }

    public String getAndroidId() {
        String udid = "";
        try {
            udid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (udid == null) {
                udid = "";
            }
        } catch (Exception ignored) {
        }
        return udid;
    }


    public boolean isNotificationEnabled() {
        boolean isNotificationEnabled = true;
        // Below API 19 no app-ops check is made, so notifications are reported as enabled.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = mContext.getApplicationInfo();
                String pkg = mContext.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class<?> appOpClass = Class.forName(AppOpsManager.class.getName());
                // checkOpNoThrow and OP_POST_NOTIFICATION are reached through reflection; if
                // either lookup fails, the exception is ignored and the default of true is
                // returned.
                Method checkOpNoThrowMethod = appOpClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is a static field, so the argument passed to get is
                // ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                isNotificationEnabled = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception ignored) {
            }
        }
        return isNotificationEnabled;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    public Context getContext() {
        return mContext;
    }
}
