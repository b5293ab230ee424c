/*
 * Static helpers used across the SDK: they cache typefaces from assets, write to the clipboard,
 * measure the system bars from a decor view, collect leaf views while giving id-less leaves
 * generated ids, turn maps, collections and arrays into org.json values through one shared
 * recursive wrap step, post JSON over HTTPS and look up app resources by name at runtime. Most
 * methods catch their own exceptions, report them through Insider.Instance.putErrorLog and fall
 * back to a default result instead of throwing. The typeface cache and the id counter are the only
 * shared static state, and the counter is advanced only through generateId.
 */
package com.pelteno.insider;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing a lot of utilities
 */
public class StaticUtils {
    /**
     * Keyed by asset path; getAsset locks on the table itself so that the check-then-create step
     * happens once per path even when callers run at the same time.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();
    public static Typeface getAsset (Context c, String assetPath) {
        synchronized (cache) {
            // A failed load returns null and caches nothing, so the next call with the same path
            // tries again.
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(),
                            assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    Insider.Instance.putErrorLog(e);
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }

    public static void setClipboard(Context context, String text) {

        try {
            // Before Honeycomb only the text-based android.text.ClipboardManager is available;
            // later releases use a ClipData with an empty label.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);

            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", text);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }


    /**
     * The top of the visible display frame minus the decor view's top gives the space the status
     * bar takes; for example, a frame top of 72 and a view top of 0 give 72 pixels. Returns 0 if
     * measuring throws.
     */
    public static int getStatusBarHeight(View decorview) {
        int result = 0;
        try {
            Rect rectangle = new Rect();
            decorview.getWindowVisibleDisplayFrame(rectangle);
            result = rectangle.top - decorview.getTop();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return result;
    }

    /**
     * Same method as getStatusBarHeight, applied to the bottom edge: a decor bottom of 1920 and a
     * visible frame bottom of 1794 give 126 pixels.
     */
    public static int getNavigationBarHeight(View decorview) {
        int result = 0;
        try {
            Rect rectangle = new Rect();
            decorview.getWindowVisibleDisplayFrame(rectangle);
            result = decorview.getBottom() - rectangle.bottom;
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return result;
    }

    public static float pixelsToSp(Context context, float px) {
        int result = 0;
        try {
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            // The int cast drops the fraction before the value is returned as a float; 50 px at a
            // scaled density of 3.0 gives 16, not 16.67.
            result = (int) (px / scaledDensity);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return result;
    }

    /**
     * Returns the counter's current value and advances it atomically; the compare-and-set loop
     * retries whenever another thread changed the counter between the read and the write.
     */
    private static int generateId(AtomicInteger sNextGeneratedId) {
        int result = 0;
        try {
            int previousValue;
            int newValue;
            do {
                previousValue = sNextGeneratedId.get();
                // Aapt displays resource IDs using a hex integer representation
                // Max value is 0x00FFFFFF
                newValue = previousValue + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            } while (!sNextGeneratedId.compareAndSet(previousValue, newValue));
            // The returned id is the value before the increment, so with the counter at 1 the
            // first call returns 1 and leaves 2; once 0x00FFFFFF is returned the counter wraps
            // back to 1.
            result = previousValue;
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return result;
    }

    public static String getAppVersion(Context context) {
        // Returned unchanged when the package lookup throws.
        String version = "1.0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return version;
    }

    // Shared by all calls, so generated ids continue across traversals.
    private static final AtomicInteger sGeneratedIdCounter = new AtomicInteger(1);

    /**
     * Breadth-first walk from the decor view that collects every non-group view in visiting order.
     * Leaves without an id get one from the shared counter, so this changes the views it visits.
     * Groups whose simple class name is ListView, GridView, RecyclerView or ExpandableListView are
     * not entered, so their rows are missing from the result. If an exception occurs, the leaves
     * gathered so far are returned.
     */
    public static ArrayList<View> getLeafViews(View decorview) {
        ArrayList<View> leafList = new ArrayList<>();

        try {
            List<View> unvisited = new ArrayList<>();
            unvisited.add(decorview);

            while (!unvisited.isEmpty()) {
                // Taking from the front of the list makes the walk go level by level.
                View child = unvisited.remove(0);

                if (!(child instanceof ViewGroup)) {
                    if (child.getId() == View.NO_ID) {
                        child.setId(StaticUtils.generateId(sGeneratedIdCounter));
                    }
                    leafList.add(child);
                    continue;
                }

                ViewGroup group = (ViewGroup) child;

                String groupName = group.getClass().getSimpleName();

                // The names must match exactly, so subclasses with other simple names are still
                // entered.
                if (groupName == null || groupName.equals("ListView") || groupName.equals("GridView") || groupName.equals("RecyclerView") || groupName.equals("ExpandableListView"))
                    continue;

                for (int i = 0; i < group.getChildCount(); i++) {
                    unvisited.add(group.getChildAt(i));
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return leafList;
    }

    /**
     * Each key is cast to String, so a non-String key throws and ends the loop: entries already
     * added stay and the rest are dropped. Values pass through wrap, so nested maps and lists
     * become nested JSON.
     */
    public static JSONObject mapToJson(Map<?, ?> data) {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<?, ?> entry : data.entrySet()) {
                String key = (String) entry.getKey();

                object.put(key, wrap(entry.getValue()));
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return object;
    }

    /**
     * A null collection gives an empty array; each element is converted separately through wrap.
     */
    public static JSONArray collectionToJson(Collection data) {
        JSONArray jsonArray = new JSONArray();
        if (data != null) {
            try {
                for (Object aData : data) {
                    jsonArray.put(wrap(aData));
                }
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            }
        }
        return jsonArray;
    }

    /**
     * Reflection lets this accept primitive arrays such as int[] as well as object arrays.
     * Failures are caught inside, so callers get the partly filled array instead of an exception.
     */
    public static JSONArray arrayToJson(Object data) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0, length = Array.getLength(data); i < length; i++) {
                jsonArray.put(wrap(Array.get(data, i)));
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return jsonArray;
    }

    /**
     * Turns a value into something org.json accepts: JSON values, the listed boxed primitives and
     * String pass through; collections, arrays and maps are converted recursively; other java.*
     * objects become their toString text; anything else, such as an app-defined class, becomes
     * null.
     */
    private static Object wrap(Object o) {
        if (o == null) {
            return null;
        }

        try {
            if (o instanceof JSONArray || o instanceof JSONObject) {
                return o;
            }

            // Collections are checked before arrays and maps, so a class that is both a Collection
            // and a Map is treated as a Collection.
            if (o instanceof Collection) {
                return collectionToJson((Collection) o);
            } else if (o.getClass().isArray()) {
                return arrayToJson(o);
            }

            if (o instanceof Map) {
                return mapToJson((Map) o);
            }

            if (o instanceof Boolean ||
                    o instanceof Byte ||
                    o instanceof Character ||
                    o instanceof Double ||
                    o instanceof Float ||
                    o instanceof Integer ||
                    o instanceof Long ||
                    o instanceof Short ||
                    o instanceof String) {
                return o;
            }

            // For example, a java.util.Date or a java.math.BigDecimal becomes its string form
            // here.
            if (o.getClass().getPackage().getName().startsWith("java.")) {
                return o.toString();
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return null;
    }

    /**
     * Sends the JSON as a UTF-8 POST body and returns the response body only for HTTP 200. Other
     * status codes and any failure give an empty string, including a plain http URL whose
     * connection cannot be cast to HttpsURLConnection.
     */
    public static String startPosting(String postUrl, JSONObject jsonObject) {
        String responseText = "";
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(postUrl);
            conn = (HttpsURLConnection) url.openConnection();
            // 15-second limits for both connecting and reading.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);

            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            try {
                writer.write(jsonObject.toString());
                writer.flush();
            } finally {
                // Closing the writer completes the request body before getResponseCode sends the
                // request and waits for the reply.
                writer.close();
            }

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {

                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine strips line endings, so a multi-line body comes back joined
                        // into one line.
                        result.append(line);
                    }
                    responseText = result.toString();
                } finally {
                    br.close();
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        } finally {
            if (conn != null) {
                // Runs on every path, including failures that happen after the connection was
                // opened.
                conn.disconnect();
            }
        }
        return responseText;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package.
     */
    public static boolean hasRawResource(Context context, String key) {
        Resources res = context.getResources();
        int rawId = res.getIdentifier(key, "raw", context.getPackageName());
        return rawId != 0;
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Returns the elapsed time in whole seconds. For example,
     * 3,725,000 ms gives hours 1, minutes 2 and seconds 5, and the method returns 3725.
     */
    public static int getSessionDuration(long sessionStartTime, long sessionEndTime) {
        long timeElapsed = sessionEndTime - sessionStartTime;

        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        try {
            // Each step uses integer division and drops leftover milliseconds, so 3,725,999 ms
            // still gives 3725.
            hours = (int) (timeElapsed / (1000 * 60 * 60));
            minutes = (int) (timeElapsed - (hours * 1000 * 60 * 60)) / (1000 * 60);
            seconds = (int) (timeElapsed - (hours * 1000 * 60 * 60) - (minutes * 1000 * 60)) / 1000;
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return (hours * 60 * 60) + (minutes * 60) + seconds;
    }

    public static int getLayoutById(Context context, String key) {
        Resources res = context.getResources();
        return res.getIdentifier(key, "layout", context.getPackageName());
    }

    /**
     * Returns null instead of throwing when no string of that name exists.
     */
    public static String getStringById(Context context, String key) {
        Resources res = context.getResources();
        int stringid = res.getIdentifier(key, "string", context.getPackageName());
        if (stringid == 0) {
            return null;
        } else {
            return res.getString(stringid);
        }
    }

    public static int getColorById(Context context, String key) {
        Resources res = context.getResources();
        // Two-step lookup: the named string resource holds the name of a color resource, and the
        // id of that color is returned, not the color value. A missing string or a missing color
        // gives 0.
        int colorId = getStringById(context, key) == null ? 0 : res.getIdentifier(getStringById(context, key), "color", context.getPackageName());
        return colorId;
    }

    public static int getIntegerById(Context context, String key) {
        Resources res = context.getResources();
        int integerId = res.getIdentifier(key, "integer", context.getPackageName());
        // A missing integer resource reads as 0, which looks the same as a resource whose value is
        // 0.
        if (integerId == 0) {
            return 0;
        } else {
            return res.getInteger(integerId);
        }
    }

    public static Boolean getBooleanById(Context context, String key) {
        Resources res = context.getResources();
        int boolid = res.getIdentifier(key, "bool", context.getPackageName());
        if (boolid == 0) {
            // A missing bool resource reads as false.
            return false;
        } else {
            return res.getBoolean(boolid);
        }
    }

    public static String getAndroidId(Context context) {
        // A null ANDROID_ID becomes an empty string, so callers never get null.
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (udid == null) {
            udid = "";
        }
        return udid;
    }

    /**
     * As in getColorById, the string resource named by key holds a drawable name; drawable is
     * tried first, then mipmap, and 0 means neither exists.
     */
    public static int getDrawableById(Context context, String key) {
        Resources res = context.getResources();
        int drawableid = getStringById(context, key) == null ? 0 : res.getIdentifier(getStringById(context, key), "drawable", context.getPackageName());
        if (drawableid == 0) {
            drawableid = getStringById(context, key) == null ? 0 : res.getIdentifier(getStringById(context, key), "mipmap", context.getPackageName());
        }

        return drawableid;
    }

    /**
     * Here the key is the drawable name itself; the app package is searched first, then the
     * platform's android package.
     */
    public static int getDrawableById(String key, Activity activity) {
        Resources res = activity.getResources();

        int drawableid = key == null ? 0 : res.getIdentifier(key, "drawable", activity.getPackageName());

        if (drawableid == 0) {
            drawableid = key == null ? 0 : res.getIdentifier(key, "drawable", "android");
        }

        return drawableid;
    }


    /**
     * Expects at least three resource names: if the first string is non-empty, the second is added
     * to it; otherwise the third is used alone. Fewer arguments cause an index exception that is
     * logged, and whatever was already assigned is returned.
     */
    public static String getSessionUrl(Context context, String... strings) {
        String sessionUrl = "";
        try {
            sessionUrl = getStringById(context, strings[0]);
            if (!TextUtils.isEmpty(sessionUrl)) {
                sessionUrl += getStringById(context, strings[1]);
            } else {
                sessionUrl = getStringById(context, strings[2]);
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return sessionUrl;
    }

    /**
     * Downloads and decodes the image on the calling thread; returns null if the request fails or
     * the stream cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String urlToGetBitmap) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(urlToGetBitmap);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();

        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return myBitmap;
    }

    /**
     * Returns true only on the first call for this app's stored preferences: the missing flag
     * reads as true and is set to false straight away, so every later call returns false.
     */
    public static boolean isFirstRun(Context applicationContext) {
        boolean isFirstRun = false;
        try {
            SharedPreferences prefs = applicationContext.getSharedPreferences("com.pelteno.firstrun", Context.MODE_PRIVATE);
            boolean firstRun = prefs.getBoolean("firstrun", true);

            if (firstRun) {
                isFirstRun = true;
                prefs.edit().putBoolean("firstrun", false).apply();
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return isFirstRun;
    }

    /**
     * Builds a reverse lookup from a drawable's constant state to its resource id by reflecting
     * over the app's generated R class. Every inner class whose name contains "drawable" is
     * scanned, each field is read as an id and loaded, and for a StateListDrawable the drawable of
     * every state is mapped to the list's own id through getStateCount and getStateDrawable, which
     * are found by reflection. A field that fails is logged and skipped; a missing R class or
     * method ends the scan with an empty map.
     */
    public static Map<Drawable.ConstantState, Integer> getDrawablesList(Activity activity) {
        Map<Drawable.ConstantState, Integer> drawableList = new HashMap<Drawable.ConstantState, Integer>();
        try {
            String packegeName = activity.getPackageName();

            List<Class<?>> packegeClassLists = new ArrayList<Class<?>>(Arrays.asList(Class.forName(packegeName + ".R").getClasses()));
            Method methodStateDrawable = StateListDrawable.class.getMethod("getStateDrawable", Integer.TYPE);
            Method methodStateSize = StateListDrawable.class.getMethod("getStateCount");

            outerloop:
            for (Class<?> clazz : packegeClassLists) {
                if (clazz == null || !clazz.getName().contains("drawable"))
                    continue outerloop;
                Field[] fields = clazz.getDeclaredFields();

                innerloop:
                for (Field f : fields) {
                    try {
                        // The receiver is null because R fields are static; when resources share a
                        // constant state, the later id overwrites the earlier one.
                        int resId = f.getInt(null);
                        Drawable d = ContextCompat.getDrawable(activity, resId);
                        if (d == null)
                            continue innerloop;
                        if (d instanceof StateListDrawable) {
                            int count = (int) methodStateSize.invoke(d);
                            for (int i = 0; i < count; i++) {
                                Drawable stateDrawable = (Drawable) methodStateDrawable.invoke(d, i);
                                drawableList.put(stateDrawable.getConstantState(), resId);
                            }
                        } else
                            drawableList.put(d.getConstantState(), resId);
                    } catch (Exception e) {
                        Insider.Instance.putErrorLog(e);
                    }
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return drawableList;
    }

}
