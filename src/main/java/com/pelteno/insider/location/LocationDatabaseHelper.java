package com.pelteno.insider.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelteno.insider.Insider;
import com.pelteno.insider.models.LocationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The geofences to watch, one row each, with whether the device is inside. Every method opens and
 * closes its own handle and logs errors instead of throwing them.
 */
public class LocationDatabaseHelper extends SQLiteOpenHelper {

    private final String TABLE_LOCATIONS = "locations";
    private final String KEY_IDENTIFIER = "identifier";
    private final String KEY_LATITUDE = "latitude";
    private final String KEY_LONGITUDE = "longitude";
    private final String KEY_RADIUS = "radius";
    private final String KEY_ENTERED = "entered";

    public LocationDatabaseHelper(Context context) {
        super(context, "locationsDatabase", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE " + TABLE_LOCATIONS + "(" + KEY_IDENTIFIER + " TEXT PRIMARY KEY," + KEY_LATITUDE + " REAL,"
                    + KEY_LONGITUDE + " REAL," + KEY_RADIUS + " REAL," + KEY_ENTERED + " INTEGER)");
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
            onCreate(db);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Replaces the stored geofences with the server's list. A geofence kept from the old list keeps
     * its entered flag.
     */
    public void populateLocation(JSONArray geofences) {
        try {
            ArrayList<String> entered = new ArrayList<>();
            for (LocationModel old : getAllLocations()) {
                if (old.isEntered() == 1) entered.add(old.getIdentifier());
            }
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(TABLE_LOCATIONS, null, null);
                for (int i = 0; i < geofences.length(); i++) {
                    JSONObject geofence = geofences.getJSONObject(i);
                    String identifier = geofence.getString(KEY_IDENTIFIER);
                    ContentValues cv = new ContentValues();
                    cv.put(KEY_IDENTIFIER, identifier);
                    cv.put(KEY_LATITUDE, geofence.getDouble(KEY_LATITUDE));
                    cv.put(KEY_LONGITUDE, geofence.getDouble(KEY_LONGITUDE));
                    cv.put(KEY_RADIUS, geofence.getDouble(KEY_RADIUS));
                    cv.put(KEY_ENTERED, entered.contains(identifier) ? 1 : 0);
                    db.insertOrThrow(TABLE_LOCATIONS, null, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    public ArrayList<LocationModel> getAllLocations() {
        ArrayList<LocationModel> locations = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE_LOCATIONS, null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    locations.add(new LocationModel(cursor.getString(cursor.getColumnIndex(KEY_IDENTIFIER)),
                            cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE)), cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE)),
                            cursor.getFloat(cursor.getColumnIndex(KEY_RADIUS)), cursor.getInt(cursor.getColumnIndex(KEY_ENTERED))));
                }
            } finally {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return locations;
    }

    public void doEnter(String identifier) {
        setEntered(identifier, 1);
    }

    public void doExit(String identifier) {
        setEntered(identifier, 0);
    }

    private void setEntered(String identifier, int entered) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_ENTERED, entered);
            db.update(TABLE_LOCATIONS, cv, KEY_IDENTIFIER + "=?", new String[]{identifier});
            db.close();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }
}
