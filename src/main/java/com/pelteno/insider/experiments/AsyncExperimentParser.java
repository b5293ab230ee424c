/*
 * Parses a server experiments payload on a background thread into the local database, then hands
 * the running app version's experiments back on the main thread. doInBackground first drops stored
 * experiments for older app versions, then walks the experiments array: inactive entries are
 * deleted by id, and active ones not yet stored are converted through ExperimentUtils and
 * inserted. The rebuilt per-activity map from getAllExperiments reaches onPostExecute, which
 * passes it to the ExperimentLoader only when it is non-null.
 */
package com.pelteno.insider.experiments;

import android.os.AsyncTask;

import com.pelteno.insider.Insider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class AsyncExperimentParser extends AsyncTask<JSONObject, Void, HashMap<String, ArrayList<ExperimentModel>>> {

    private ExperimentLoader mExperimentLoader;
    private ExperimentDatabaseHelper mExperimentDatabaseHelper;

    public AsyncExperimentParser(ExperimentDatabaseHelper experimentDatabaseHelper, ExperimentLoader loadExperiments) {
        mExperimentLoader = loadExperiments;
        mExperimentDatabaseHelper = experimentDatabaseHelper;
    }

    @Override
    protected HashMap<String, ArrayList<ExperimentModel>> doInBackground(JSONObject... params) {
        try {
            // Pruning runs before the array is read, so older versions are cleared even when the
            // payload has no experiments.
            mExperimentDatabaseHelper.clearLowerVersions();
            if (params[0].has("experiments")) {
                JSONArray expArray = params[0].getJSONArray("experiments");
                // A missing or empty array makes the method return null, so onPostExecute skips
                // the loader and the caller keeps its current map.
                if (expArray.length() != 0) {
                    for (int i = 0; i < expArray.length(); i++) {
                        JSONObject experimentObject = expArray.getJSONObject(i);
                        boolean active = experimentObject.getBoolean("active");
                        int experimentId = experimentObject.getInt("experiment_id");
                        // Active experiments already stored are skipped, so a repeated payload
                        // adds no duplicate rows; an existence check that fails also counts as
                        // existing.
                        if (!active) {
                            mExperimentDatabaseHelper.deleteExperiments(experimentId);
                        } else if (!mExperimentDatabaseHelper.doesExperimentExist(experimentId)) {
                            JSONObject objects = experimentObject.getJSONObject("objects");
                            if (objects != null) {
                                ExperimentLoadModel experimentLoadModel =
                                        ExperimentUtils.experimentModelConverterForBulk(experimentObject.getString("app_version"),
                                                experimentId, true, objects);
                                if (experimentLoadModel != null) {
                                    mExperimentDatabaseHelper.addExperiment(experimentLoadModel);
                                }
                            }
                        }
                    }

                    return mExperimentDatabaseHelper.getAllExperiments();
                }
            }
        } catch (Exception e) {
            // Any parse or database error ends the whole pass and yields null, leaving later
            // entries unprocessed.
            Insider.Instance.putErrorLog(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(HashMap<String, ArrayList<ExperimentModel>> experimentHash) {
        super.onPostExecute(experimentHash);

        if (experimentHash != null) {
            try {
                mExperimentLoader.loadedExperiment(experimentHash);
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            }
        }
    }
}
