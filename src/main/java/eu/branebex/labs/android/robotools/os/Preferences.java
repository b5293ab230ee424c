/*
 * Wraps the default SharedPreferences of the given Context and turns string resource ids into keys
 * through getString. Strings and booleans pass straight through. Serializable values go through
 * Java serialization and Base64 into a string entry, so getSerializable and getString read the
 * same stored text under one key. Writes use apply, which updates memory at once and writes to
 * disk later.
 */
package eu.branebex.labs.android.robotools.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The default SharedPreferences, keyed by string resources; Serializable values are stored as
 * Base64 text.
 */
public class Preferences
{
    /**
     * Kept so key resources can be resolved on every call.
     */
    private final Context mContext;

    private final SharedPreferences mPrefs;

    public Preferences(Context context)
    {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private String key(int keyRes)
    {
        // The resource's text is the key, so two ids with the same text share one entry.
        return mContext.getString(keyRes);
    }

    public String getString(int keyRes, String defValue)
    {
        return mPrefs.getString(key(keyRes), defValue);
    }

    public void setString(int keyRes, String value)
    {
        mPrefs.edit().putString(key(keyRes), value).apply();
    }

    public boolean getBoolean(int keyRes, boolean defValue)
    {
        return mPrefs.getBoolean(key(keyRes), defValue);
    }

    public void setBoolean(int keyRes, boolean value)
    {
        mPrefs.edit().putBoolean(key(keyRes), value).apply();
    }

    /**
     * The stored object, or null when there is none or it can no longer be read.
     */
    public Serializable getSerializable(int keyRes)
    {
        final String value = mPrefs.getString(key(keyRes), null);
        if (value == null)
        {
            return null;
        }
        try
        {
            // DEFAULT decoding also accepts the NO_WRAP text that setSerializable writes.
            return (Serializable) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT))).readObject();
        } catch (Exception e)
        {
            // Bad Base64, an unreadable stream, a changed class or a failed cast all give null,
            // the same as a missing key.
            return null;
        }
    }

    /**
     * Stores the object; null removes the key.
     */
    public void setSerializable(int keyRes, Serializable value)
    {
        if (value == null)
        {
            // Removing the key, instead of storing a marker, makes getSerializable return null
            // through its missing-key path.
            mPrefs.edit().remove(key(keyRes)).apply();
            return;
        }
        try
        {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes into bytes before they are read.
            out.close();
            // NO_WRAP keeps the Base64 text on one line without line breaks.
            setString(keyRes, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (java.io.IOException e)
        {
            // For example, a NotSerializableException from a field of the value surfaces as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
