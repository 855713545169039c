/*
 * Mutable settings holder: each setter stores its value unchanged and the matching getter returns
 * it, with no parsing, range checks or defaults applied. Int fields start at 0 and string fields
 * at null until set. Because of this, a reader cannot tell an unset version, flag or interval from
 * a real zero.
 */
package gov.dalsarex.elecciones2015.model;

import java.util.ArrayList;

/**
 * Holds the settings read from the config file: versions, data paths, analytics, update interval,
 * results status, election order, graph colour and menu options.
 */
public class ResultData {

    String generalDataPath;

    String resultsPath;

    String electionOrder;

    int version;

    /**
     * Stored as a plain int; nothing in this class gives meaning to particular values.
     */
    int analyticsFlag;

    String analyticsKey;

    /**
     * No range check, so zero or negative values are kept as given.
     */
    int updateInterval;

    int testResultsFlag;

    String comment;

    /**
     * Kept as text; nothing here converts it into a colour.
     */
    String graphColor;

    public int getGeneralDataVersion() {
        return generalDataVersion;
    }

    public void setGeneralDataVersion(int generalDataVersion) {
        this.generalDataVersion = generalDataVersion;
    }

    /**
     * Declared after its accessors, but like the other ints it starts at 0.
     */
    int generalDataVersion;

    int resultsDataVersion;

    int resultsStatus;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Created with the object and never replaced; entries are added through getItems.
     */
    ArrayList<StatusInfo> items = new ArrayList<>();

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setGeneralDataPath(String generalDataPath) {
        this.generalDataPath = generalDataPath;
    }

    public void setResultsPath(String resultsPath) {
        this.resultsPath = resultsPath;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void setElectionOrder(String electionOrder) {
        this.electionOrder = electionOrder;
    }

    public void setTestResultsFlag(int testResultsFlag) {
        this.testResultsFlag = testResultsFlag;
    }

    public void setAnalyticsFlag(int analyticsFlag) {
        this.analyticsFlag = analyticsFlag;
    }

    public void setResultsStatus(int resultsStatus) {
        this.resultsStatus = resultsStatus;
    }

    public void setAnalyticsKey(String analyticsKey) {
        this.analyticsKey = analyticsKey;
    }

    public void setResultsDataVersion(int resultsDataVersion) {
        this.resultsDataVersion = resultsDataVersion;
    }

    public void setGraphColor(String graphColor) {
        this.graphColor = graphColor;
    }

    public String getGeneralDataPath() {
        return generalDataPath;
    }

    public String getResultsPath() {
        return resultsPath;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public int getTestResultsFlag() {
        return testResultsFlag;
    }

    public int getResultsStatus() {
        return resultsStatus;
    }

    public int getAnalyticsFlag() {
        return analyticsFlag;
    }

    public String getAnalyticsKey() {
        return analyticsKey;
    }

    public ArrayList<StatusInfo> getItems() {
        return items;
    }

    public int getResultsDataVersion() {
        return resultsDataVersion;
    }

    public String getElectionOrder() {
        return electionOrder;
    }

    public String getGraphColor() {
        return graphColor;
    }
}
