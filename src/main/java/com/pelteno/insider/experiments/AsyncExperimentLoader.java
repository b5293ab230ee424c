package com.pelteno.insider.experiments;

import android.os.AsyncTask;

import com.pelteno.insider.Insider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the stored experiments off the main thread and hands them to the loader.
 */
class AsyncExperimentLoader extends AsyncTask<Void, Void, HashMap<String, ArrayList<ExperimentModel>>> {

    private ExperimentLoader mExperimentLoader;
    private ExperimentDatabaseHelper mExperimentDatabaseHelper;

    public AsyncExperimentLoader(ExperimentDatabaseHelper experimentDatabaseHelper, ExperimentLoader loadExperiments) {
        mExperimentLoader = loadExperiments;
        mExperimentDatabaseHelper = experimentDatabaseHelper;
    }

    @Override
    protected HashMap<String, ArrayList<ExperimentModel>> doInBackground(Void... params) {
        return mExperimentDatabaseHelper.getAllExperiments();
    }

    @Override
    protected void onPostExecute(HashMap<String, ArrayList<ExperimentModel>> experimentHash) {
        try {
            mExperimentLoader.loadedExperiment(experimentHash);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }
}
