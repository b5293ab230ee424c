/*
 * Static helpers over the default SharedPreferences. Each call fetches the store from the given
 * Context and turns the key resource into its text. This is the same store and key lookup that
 * Preferences uses. Setters apply, so a value reads back at once while the disk write finishes
 * later.
 */
package eu.branebex.labs.android.robotools.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the default SharedPreferences, keyed by string resources.
 */
public class RTPrefs
{
    public static SharedPreferences getPreferences(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, int keyRes, String defValue)
    {
        // The key is the resource's text, so the same id always maps to the same entry.
        return getPreferences(context).getString(context.getString(keyRes), defValue);
    }

    public static void setString(Context context, int keyRes, String value)
    {
        getPreferences(context).edit().putString(context.getString(keyRes), value).apply();
    }

    public static boolean getBoolean(Context context, int keyRes, boolean defValue)
    {
        return getPreferences(context).getBoolean(context.getString(keyRes), defValue);
    }

    public static void setBoolean(Context context, int keyRes, boolean value)
    {
        getPreferences(context).edit().putBoolean(context.getString(keyRes), value).apply();
    }
}
