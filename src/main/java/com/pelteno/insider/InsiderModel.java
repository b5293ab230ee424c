/*
 * Collects device details, counters, session and location data into one nested map, main, which
 * becomes the JSON post payload. The constructor places the live child maps inside main. Later put
 * calls therefore show up in the payload without re-inserting anything, and clearData empties
 * those maps in place. Exceptions are kept separately as stack-trace strings, at most ten, and are
 * drained by getExceptionPayload. deepLinkData is not part of main and is read one key at a time.
 */
package com.pelteno.insider;

import android.content.Context;
import android.os.SystemClock;

import com.pelteno.insider.experiments.ExperimentUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsiderModel {
    /**
     * Root of the payload. It keeps references to the child maps rather than copies, so the child
     * fields must not be reassigned.
     */
    private Map<String, Object> main;
    private Map<String, Object> details;
    private Map<String, Object> deepLinkData;
    private Map<String, Integer> sales;
    private Map<String, Integer> events;
    private Map<String, String> pushLog;
    private Map<String, String> userLocation;
    private Map<String, Long> session;
    /**
     * Not put into main until clearData runs. setInAppLogData can replace that entry with a
     * JSONArray.
     */
    private Map<Integer, Map<String, Integer>> inappLog;

    private ArrayList<String> exceptions;
    /**
     * Compared against SystemClock.elapsedRealtime in sessionStop, so it should come from that
     * same clock.
     */
    private long createdAt;
    private Utils mUtils;

    public InsiderModel(Utils utils) {
        try{
        mUtils = utils;
        main = new HashMap<>();
        details = new HashMap<>();
        deepLinkData = new HashMap<>();
        sales = new HashMap<>();
        events = new HashMap<>();
        pushLog = new HashMap<>();
        userLocation = new HashMap<>();
        session = new HashMap<>();
        inappLog = new HashMap<>();
        exceptions = new ArrayList<>();

        main.put("attributes", details);
        main.put("sales", sales);
        main.put("events", events);
        main.put("push_log", pushLog);
        main.put("session", session);
        main.put("user_location", userLocation);
        main.put("partner_name", StaticUtils.getStringById(utils.getContext(), "insider_partner_name"));

        initDetails();
        }catch (Exception e){
            putErrorLog(e);
        }
    }

    /**
     * Fills details with platform, device, locale and notification values. A null default locale
     * or time zone, or a null language or ID, is stored as an empty string.
     */
    public void initDetails() {
        try{
//      insider details
        details.put("platform", StaticUtils.getStringById(mUtils.getContext(), "insider_platform"));
        details.put("udid", mUtils.getAndroidId());
        details.put("carrier", mUtils.getCarrier());

//      device details
        details.put("model", StaticUtils.getDevice());
        details.put("app_version", mUtils.getAppVersion());
        details.put("os_version", StaticUtils.getOSVersion());
        details.put("screen_width", String.valueOf(mUtils.getDisplayMetrics().widthPixels));
        details.put("screen_height", String.valueOf(mUtils.getDisplayMetrics().heightPixels));
        details.put("device_language", Locale.getDefault() != null && Locale.getDefault().getLanguage() != null ? (Locale.getDefault().getLanguage()):"");
        details.put("timezone",  TimeZone.getDefault() != null && TimeZone.getDefault().getID() != null ?  TimeZone.getDefault().getID() :"");
        details.put("sdk_version", StaticUtils.getStringById(mUtils.getContext(), "insider_sdk_version"));
        details.put("package_name", mUtils.getPackageName());

        // The flag is stored as the string "1" or "0", not as a boolean.
        details.put("push_enabled", (mUtils.isNotificationEnabled() ? ("1") : ("0")));
        }catch (Exception e){
            putErrorLog(e);
        }
    }

    /**
     * Clears the maps in place so that main's references stay valid. userLocation and the
     * exceptions list are left untouched.
     */
    public void clearData() {
        try{
        sales.clear();
        events.clear();
        details.clear();
        session.clear();
        pushLog.clear();
        inappLog.clear();
        deepLinkData.clear();

        // Re-points inapp_logs at the now-empty map, discarding any JSONArray stored by
        // setInAppLogData.
        main.put("inapp_logs", inappLog);
        // Removed here because getPostPayload adds it again on every call.
        main.remove("experiment_log");
        }catch (Exception e){
            putErrorLog(e);
        }

    }

    /**
     * Counts stored keys, so it is 0 before putLocation and 4 after it.
     */
    public int getLocationSize() {
        int locationSize = 0;
        try{
        if (userLocation != null) {
            locationSize = userLocation.size();
        }

        }catch (Exception e){
            putErrorLog(e);
        }
        return locationSize;
    }

    public Context getContext() {
        return mUtils.getContext();
    }

    public void putLocation(String latitude, String longitude, String city, String country) {
        try{
        userLocation.put("latitude", latitude);
        userLocation.put("longitude", longitude);
        userLocation.put("city", city);
        userLocation.put("country", country);
        }catch (Exception e){
            putErrorLog(e);
        }
    }

    public String getLatitude() {
        String latitude = "";
        try{
        if (userLocation != null) {
            if (userLocation.containsKey("latitude")) {
                latitude = userLocation.get("latitude");
            }
        }
        }catch (Exception e){
            putErrorLog(e);
        }
        return latitude;
    }

    public String getLongitude() {
        String longitude = "";
        try{
        if (userLocation != null) {
            if (userLocation.containsKey("longitude")) {
                longitude = userLocation.get("longitude");
            }
        }
        }catch (Exception e){
            putErrorLog(e);
        }
        return longitude;
    }

    /**
     * Each key can be read once. For example, after putDeepLinkingData("id", 7), the first
     * getDeepLink("id") returns 7 and the next returns null.
     */
    public Object getDeepLink(String key) {
        Object data = null;
        try{
        if (deepLinkData != null && deepLinkData.size() > 0) {
            data = deepLinkData.get(key);
            deepLinkData.remove(key);
        }
        }catch (Exception e){
            putErrorLog(e);
        }
        return data;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void putSales(String key, int value) {
        sales.put(key, value);
    }

    public void putDetails(String key, Object value) {
        details.put(key, value);
    }

    /**
     * Counts occurrences per name. The first "open" stores 1, and a second "open" raises it to 2.
     */
    public void putEvent(String eventName) {
        try{
        Integer eventCounts = events.get(eventName);

        if (eventCounts == null) {
            events.put(eventName, 1);
        } else {
            events.put(eventName, eventCounts + 1);
        }
        }catch (Exception e){
            putErrorLog(e);
        }
    }

    public void putPushLog(String key, String value) {
        pushLog.put(key, value);
    }

    public void putDeepLinkingData(String key, Object value) {
        deepLinkData.put(key, value);
    }

    public void sessionStop() {
        try{
        long duration = StaticUtils.getSessionDuration(createdAt, SystemClock.elapsedRealtime());

        session.put("session_duration", duration);
        details.put("device_token", mUtils.getToken());
        }catch (Exception e){
            putErrorLog(e);
        }

    }

    /**
     * Refreshes experiment_log from ExperimentUtils before the conversion, so every post carries
     * the current logs.
     */
    public JSONObject getPostPayload() {
        main.put("experiment_log", ExperimentUtils.getLogs());
        return StaticUtils.mapToJson(main);
    }

    public void putApps(String appList) {
        // An empty list leaves any earlier apps value in place.
        if (appList.length() > 0) {
            details.put("apps", appList);
        }
    }

    /**
     * Returns an empty object when nothing was logged, and empties the list either way, so each
     * trace is sent at most once.
     */
    public JSONObject getExceptionPayload() {
        JSONObject params = new JSONObject();
        try{
        if (exceptions.size() > 0) {
            params.put("udid", mUtils.getAndroidId());
            params.put("error", exceptions.toString());
            params.put("sdk_version", StaticUtils.getStringById(mUtils.getContext(), "insider_sdk_version"));
            params.put("platform", "Android");
            params.put("app_name", StaticUtils.getStringById(mUtils.getContext(), "insider_partner_name"));
        }
        exceptions.clear();
        }catch (Exception e){
            putErrorLog(e);
        }

        return params;
    }

    public void setInAppLogData(JSONArray mNotificationLog) {
        try{
        if (mNotificationLog != null && mNotificationLog.length() > 0) {
            main.put("inapp_logs", mNotificationLog);
        }
        }catch (Exception e){
            putErrorLog(e);
        }

    }

    /**
     * Keeps at most ten traces, and ignores further ones until getExceptionPayload drains the
     * list.
     */
    public void putErrorLog(Exception e) {
        try {
            if(exceptions.size() < 10){
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                exceptions.add(sw.toString());
            }
        } catch (Exception innerException) {
            putErrorLog(innerException);
        }
    }
}
