/*
 * Stores experiments in a local SQLite table, one row per received experiment with its app
 * version, raw objects JSON, active flag and a shown marker. The parser prunes older versions,
 * deletes or inserts rows by experiment id, and reads back up to 200 rows for the running app
 * version, which createListOfMaps turns into ExperimentModel lists keyed by activity name. The
 * factory marks rows shown as views are placed and later copies shown ids into
 * ExperimentFactory.viewMap. The database methods each open their own handle and catch and log
 * failures through Insider rather than throwing.
 */
package com.pelteno.insider.experiments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelteno.insider.Insider;
import com.pelteno.insider.StaticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExperimentDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table and column names used by the schema and queries; id is the SQLite row key, while
     * experiment_id is the server's id and is not constrained to be unique.
     */
    private final String TABLE_EXPERIMENTS = "experiments";
    private final String KEY_EXPERIMENT_ID = "id";
    private final String KEY_EXPERIMENT_EXPERIMENT_ID = "experiment_id";
    private final String KEY_EXPERIMENT_ACTIVE = "active";
    private final String KEY_EXPERIMENT_APP_VERSION = "app_version";
    private final String KEY_EXPERIMENT_OBJECTS = "objects";
    private final String IS_SHOWN = "is_shown";

    private Context mContext;

    public ExperimentDatabaseHelper(Context context) {
        // Schema version 2; any version change, up or down, drops the table and recreates it
        // empty.
        super(context, "experimentsDatabase", null, 2);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables
        try {
            // active holds the text "true" or "false" and is_shown holds 0 or 1, as written by
            // addExperiment and updateExperimentAsShown.
            String CREATE_EXPERIMENTS_TABLE =
                    "CREATE TABLE " + TABLE_EXPERIMENTS + "(" +
                            KEY_EXPERIMENT_ID + " INTEGER PRIMARY KEY," +
                            KEY_EXPERIMENT_EXPERIMENT_ID + " INTEGER," +
                            KEY_EXPERIMENT_APP_VERSION + " TEXT," +
                            KEY_EXPERIMENT_OBJECTS + " TEXT," +
                            KEY_EXPERIMENT_ACTIVE + " TEXT," +
                            IS_SHOWN + " INTEGER" + ")";
            db.execSQL(CREATE_EXPERIMENTS_TABLE);

            // These indexes back the lookups and deletes by experiment id and by app version.
            String CREATE_EXPERIMENT_ID_INDEX =
                    String.format("CREATE INDEX experimentidindex ON %s(%s)", TABLE_EXPERIMENTS, KEY_EXPERIMENT_EXPERIMENT_ID);
            db.execSQL(CREATE_EXPERIMENT_ID_INDEX);

            String CREATE_APP_VERSION_INDEX =
                    String.format("CREATE INDEX appversionindex ON %s(%s)", TABLE_EXPERIMENTS, KEY_EXPERIMENT_APP_VERSION);
            db.execSQL(CREATE_APP_VERSION_INDEX);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Drop table and recreate it
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXPERIMENTS);
            // Recreating through onCreate keeps a single schema definition; all stored experiments
            // are discarded.
            onCreate(db);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Drop table and recreate it
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXPERIMENTS);
            onCreate(db);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Sets is_shown to 1 on every row with this experiment id, across all app versions; the id is
     * an int, so it is appended to the WHERE clause directly.
     */
    public void updateExperimentAsShown(int experimentId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(IS_SHOWN, 1);
            db.update(TABLE_EXPERIMENTS, cv, "experiment_id" + "=" + experimentId, null);
            db.close();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Reads up to 200 rows for the running app version and, for each with is_shown 1, puts its
     * experiment id into ExperimentFactory.viewMap with value 1; nothing is returned. For example,
     * a shown row with experiment_id 42 adds the key "42".
     */
    public void getShownExperiments() {
        try {
            String GET_ALL_POSTS =
                    String.format("SELECT * FROM %s WHERE %s=? LIMIT %s", TABLE_EXPERIMENTS,
                            KEY_EXPERIMENT_APP_VERSION, 200);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(GET_ALL_POSTS, new String[]{String.valueOf(StaticUtils.getAppVersion(mContext))});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int isShown = cursor.getInt(cursor.getColumnIndex(IS_SHOWN));
                        if (isShown == 1)
                            ExperimentFactory.viewMap.put(String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_EXPERIMENT_EXPERIMENT_ID))),
                                    1);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            } finally {
                if (cursor != null
                        && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            db.close();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Counts rows with this experiment id in any app version; a non-zero count means it exists.
     */
    public boolean doesExperimentExist(int experimentId) {
        try {
            // Select Query
            String DOES_EXPERIMENT_EXIST = String.format("SELECT * FROM %s WHERE %s = ?",
                    TABLE_EXPERIMENTS, KEY_EXPERIMENT_EXPERIMENT_ID);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(DOES_EXPERIMENT_EXIST, new String[]{String.valueOf(experimentId)});
            boolean doesExperimentExist = (cursor.getCount() != 0);
            cursor.close();
            db.close();
            return doesExperimentExist;
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        // On any error the experiment is reported as existing, so the parser skips inserting it.
        return true;
    }

    /**
     * Parses the row's objects JSON, whose keys are activity names and whose values are arrays,
     * and appends one converted ExperimentModel per array element to that key's list. Lists merge
     * across calls, so two experiments both keyed "MainActivity" end up in one list holding all
     * their entries.
     */
    private void createListOfMaps(ExperimentLoadModel experimentModel, HashMap<String, ArrayList<ExperimentModel>> experimentListMap) {
        try {
            ArrayList<ExperimentModel> experimentModelList;
            JSONObject receivedJson = new JSONObject(experimentModel.getReceivedExperiment());
            Iterator<String> iter = receivedJson.keys();

            if (iter != null && iter.hasNext()) {
                while (iter.hasNext()) {
                    String activityKey = iter.next();
                    if (experimentListMap.containsKey(activityKey)) {
                        experimentModelList = experimentListMap.get(activityKey);
                    } else {
                        experimentModelList = new ArrayList<>();
                    }

                    JSONArray jsonArray = receivedJson.getJSONArray(activityKey);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            experimentModelList.add(ExperimentUtils.experimentModelConverter(experimentModel.getExperimentId(), jsonArray.getJSONObject(i)));
                        }
                    }

                    // For a new key this registers the fresh list; for an existing key it stores
                    // back the same list.
                    experimentListMap.put(activityKey, experimentModelList);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Compares dotted version strings part by part, returning negative, zero or positive. Missing
     * parts count as "0", so "2" equals "2.0"; a part that is not a whole number makes that pair
     * compare as text, so "1.a" sorts below "1.b".
     */
    private int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Deletes stored experiments whose app version is lower than the running one, keeping equal
     * and higher versions. GROUP BY yields one row per distinct app_version, so each older version
     * triggers one bulk delete; with the app at "3.1", rows for "3.0" go while rows for "3.1" or
     * "4" stay.
     */
    public void clearLowerVersions() {
        try {
            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_EXPERIMENTS + " GROUP BY " + KEY_EXPERIMENT_APP_VERSION, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String appVersion = cursor.getString(cursor.getColumnIndex(KEY_EXPERIMENT_APP_VERSION));
                            // Versions are compared component by component, numerically where
                            // possible. For example, "1.9" sorts below "1.10".
                            if (compareVersions(appVersion, StaticUtils.getAppVersion(mContext)) < 0) {
                                deleteExperimentsByAppVersion(appVersion);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    Insider.Instance.putErrorLog(e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            db.close();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Builds the activity-name map from up to 200 rows for the running app version; rows that fail
     * conversion are skipped, and on error the partly filled map is returned, never null.
     */
    public HashMap<String, ArrayList<ExperimentModel>> getAllExperiments() {
        HashMap<String, ArrayList<ExperimentModel>> experimentListMap = new HashMap<>();
        try {
            String GET_ALL_POSTS =
                    String.format("SELECT * FROM %s WHERE %s=? LIMIT %s", TABLE_EXPERIMENTS, KEY_EXPERIMENT_APP_VERSION,
                            200);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(GET_ALL_POSTS, new String[]{String.valueOf(StaticUtils.getAppVersion(mContext))});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ExperimentLoadModel experimentModel = ExperimentUtils.experimentModelConverterForBulkCursor(cursor);
                        if (experimentModel != null) {
                            createListOfMaps(experimentModel, experimentListMap);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            } finally {
                if (cursor != null
                        && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            db.close();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return experimentListMap;
    }

    /**
     * Removes every row for one app version inside a transaction; if the delete throws, the
     * transaction ends without being marked successful and is rolled back.
     */
    public void deleteExperimentsByAppVersion(String appVersion) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(TABLE_EXPERIMENTS, KEY_EXPERIMENT_APP_VERSION + "=?", new String[]{String.valueOf(appVersion)});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * The same transactional delete, keyed by server experiment id; the parser calls it for
     * experiments marked inactive.
     */
    public void deleteExperiments(int experimentId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(TABLE_EXPERIMENTS, KEY_EXPERIMENT_EXPERIMENT_ID + "=?", new String[]{String.valueOf(experimentId)});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Inserts one row with is_shown reset to 0; insertOrThrow raises on failure, which skips
     * setTransactionSuccessful so nothing is committed.
     */
    public void addExperiment(ExperimentLoadModel experimentLoadModel) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues insertExperiment = new ContentValues();
                insertExperiment.put(KEY_EXPERIMENT_ACTIVE, experimentLoadModel.isActive() ? "true" : "false");
                insertExperiment.put(KEY_EXPERIMENT_EXPERIMENT_ID, experimentLoadModel.getExperimentId());
                insertExperiment.put(KEY_EXPERIMENT_APP_VERSION, experimentLoadModel.getAppVersion());
                insertExperiment.put(KEY_EXPERIMENT_OBJECTS, experimentLoadModel.getReceivedExperiment());
                insertExperiment.put(IS_SHOWN, 0);

                db.insertOrThrow(TABLE_EXPERIMENTS, null, insertExperiment);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }
}
