/*
 * Holds one stored experiment: the app version it targets, its server experiment id, an active
 * flag and the raw objects JSON as a string. ExperimentUtils builds it for the parser before
 * addExperiment writes each field to its column; getAllExperiments reads rows back into it, and
 * createListOfMaps parses receivedExperiment into per-activity lists.
 */
package com.pelteno.insider.experiments;

public class ExperimentLoadModel {

    private String appVersion;
    private int experimentId;
    /**
     * Persisted as the text "true" or "false" in the active column.
     */
    private boolean active;
    private String receivedExperiment;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(int experimentId) {
        this.experimentId = experimentId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getReceivedExperiment() {
        return receivedExperiment;
    }

    public void setReceivedExperiment(String receivedExperiment) {
        this.receivedExperiment = receivedExperiment;
    }

    @Override
    public String toString() {
        return "ExperimentLoadModel{" +
                "appVersion='" + appVersion + '\'' +
                ", experimentId=" + experimentId +
                ", active=" + active +
                ", receivedExperiment='" + receivedExperiment + '\'' +
                '}';
    }
}
