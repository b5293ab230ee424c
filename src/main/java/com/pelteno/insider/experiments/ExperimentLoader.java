package com.pelteno.insider.experiments;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives experiments keyed by activity simple name.
 */
public interface ExperimentLoader {
    void loadedExperiment(HashMap<String, ArrayList<ExperimentModel>> experiments);
}
