/*
 * Checks for a newer results configuration and, on the UI thread, applies it to the owning
 * fragment. In the background it asks FileDownloader for the config file. Afterwards it reloads
 * the config through AssetConfigLoader; a higher version replaces owner.state and is saved to
 * preferences. A changed election order sends MainActivity to another screen and ends the task
 * there. Otherwise it sets the test-data image and the info panels from the results status, then
 * always chains a GetInfoTask, which hides the refresh indicator and clears the session flag set
 * here.
 */
package gov.dalsarex.elecciones2015.results;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.loader.AssetConfigLoader;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.network2.FileDownloader;

class ConfigDownloadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Fragment whose views, preferences, callback and state object every step of this task reads
     * or replaces.
     */
    final ResultsDetailFragment owner;

    ElectionSummary election;
    /**
     * showProgress decides whether the refresh indicator appears in onPreExecute; forceReload is
     * handed to GetInfoTask as its configChanged flag.
     */
    boolean showProgress, pending, forceReload;

    public ConfigDownloadTask(ResultsDetailFragment owner, ElectionSummary election, boolean showProgress, boolean forceReload) {
        super();
        this.owner = owner;
        this.election = election;
        this.showProgress = showProgress;
        this.forceReload = forceReload;
        this.pending = false;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadConfig(params);
    }

    protected void onPreExecute() {
        Log.v("", "ConfigDownloaderAsyncTask");
        owner.setLoadingStep("start config download");
        // Marks the session active before downloading; GetInfoTask.applyResults sets it back to
        // false once results are loaded.
        BaseActivity.setSessionActive(true);

        if (showProgress) {
            owner.refreshIndicator.setVisibility(View.VISIBLE);
        }
    }

    protected Boolean downloadConfig(Void... params) {
        owner.startLoading(owner.activity);

        // The download's return value is not checked, so applyConfig reloads the config whether or
        // not a new file arrived.
        FileDownloader.downloadFile(owner.context, "http://cdn.example/movi/", "config_nov.txt");

        return false;
    }

    protected void onPostExecute(Boolean result) {
        applyConfig(result);
    }

    protected void applyConfig(Boolean result) {
        // Runs on the UI thread after the download, reading the config fresh each time rather than
        // taking it from doInBackground.
        final ResultData newConfig = new AssetConfigLoader(owner.context).loadConfig();

        // The version must be strictly greater, so a null config or an equal version leaves state
        // untouched; for example, current version 3 and loaded 4 replaces state, while loaded 3
        // skips straight to the visibility updates.
        if (newConfig != null && newConfig.getVersion() > owner.state.getVersion()) {
            owner.state = newConfig;
            owner.resultsCallback.updateFragmentsGraph(owner.state);
            owner.preferencesEditor.putInt("configVersion", owner.state.getVersion());

            boolean changeConfig = false;

            // The comparison ignores case, and "123456789" is used when no order has been stored
            // yet, so a first run whose config order differs from that default counts as a change.
            if (!owner.state.getElectionOrder().equalsIgnoreCase(owner.preferences.getString("ordenElecciones", "123456789"))) {
                owner.preferencesEditor.putString("ordenElecciones", owner.state.getElectionOrder());
                changeConfig = true;
            }

            // One commit writes both the version and any new election order together.
            owner.preferencesEditor.commit();

            // On an order change, MainActivity switches to screen 6 with this election and the
            // method returns, skipping the visibility updates and the GetInfoTask below; with no
            // MainActivity instance it only logs, and still returns.
            if (changeConfig) {
                MainActivity instance = MainActivity.getCurrentInstance();
                if (instance != null) {
                    instance.selectScreen(6, election, true, false, true, true);
                } else {
                    Log.v("", "Instance was null");
                }
                return;
            }
        }

        // Only the value 1 shows the test-data image; any other value hides it.
        if (owner.state.getTestResultsFlag() == 1) {
            owner.dataTestImage.setVisibility(View.VISIBLE);
        } else {
            owner.dataTestImage.setVisibility(View.GONE);
        }

        // Status 0 hides both panels and shows the empty state. Statuses 1 to 4 hide noInfo, and 2
        // to 4 also reveal the four percentage views. Any other value changes nothing here.
        switch (owner.state.getResultsStatus()) {
            case 0:
                owner.totalInfo.setVisibility(View.GONE);
                owner.gResultsInfo.setVisibility(View.GONE);
                owner.noInfo.setVisibility(View.VISIBLE);
                owner.showEmptyState();
                break;
            case 1:
                owner.noInfo.setVisibility(View.GONE);
                // The first view the callback reports as not shown wins: total first, then graph,
                // then list. For example, total shown but graph not calls hideInfoPanels. With a
                // null callback no panel method runs.
                if (owner.resultsCallback != null && !owner.resultsCallback.isTotalShown()) {
                    owner.showTotalInfo();
                } else if (owner.resultsCallback != null && !owner.resultsCallback.isGraphShown()) {
                    owner.hideInfoPanels();
                } else if (owner.resultsCallback != null && !owner.resultsCallback.isListShown()) {
                    owner.showGResultsInfo();
                }
                break;
            case 2:
                owner.participationPercentage.setVisibility(View.VISIBLE);
                owner.tablesPercentage.setVisibility(View.VISIBLE);
                owner.participationPercentageGResults.setVisibility(View.VISIBLE);
                owner.tablesPercentageGResults.setVisibility(View.VISIBLE);
                owner.noInfo.setVisibility(View.GONE);
                if (owner.resultsCallback != null && !owner.resultsCallback.isTotalShown()) {
                    owner.showTotalInfo();
                } else if (owner.resultsCallback != null && !owner.resultsCallback.isGraphShown()) {
                    owner.hideInfoPanels();
                } else if (owner.resultsCallback != null && !owner.resultsCallback.isListShown()) {
                    owner.showGResultsInfo();
                }
                break;

            case 3:
                owner.participationPercentage.setVisibility(View.VISIBLE);
                owner.tablesPercentage.setVisibility(View.VISIBLE);
                owner.participationPercentageGResults.setVisibility(View.VISIBLE);
                owner.tablesPercentageGResults.setVisibility(View.VISIBLE);
                owner.noInfo.setVisibility(View.GONE);
                if (owner.resultsCallback != null && !owner.resultsCallback.isTotalShown()) {
                    owner.showTotalInfo();
                } else if (owner.resultsCallback != null && !owner.resultsCallback.isGraphShown()) {
                    owner.hideInfoPanels();
                } else if (owner.resultsCallback != null && !owner.resultsCallback.isListShown()) {
                    owner.showGResultsInfo();
                }
                break;

            case 4:
                owner.participationPercentage.setVisibility(View.VISIBLE);
                owner.tablesPercentage.setVisibility(View.VISIBLE);
                owner.participationPercentageGResults.setVisibility(View.VISIBLE);
                owner.tablesPercentageGResults.setVisibility(View.VISIBLE);
                owner.noInfo.setVisibility(View.GONE);
                if (owner.resultsCallback != null && !owner.resultsCallback.isTotalShown()) {
                    owner.showTotalInfo();
                } else if (owner.resultsCallback != null && !owner.resultsCallback.isGraphShown()) {
                    owner.hideInfoPanels();
                } else if (owner.resultsCallback != null && !owner.resultsCallback.isListShown()) {
                    owner.showGResultsInfo();
                }
                break;
            default:
                break;
        }
        // Reached on every path except the order-change return; showResults is always true here,
        // so GetInfoTask rebuilds the list adapter when data exists.
        new GetInfoTask(owner, true, forceReload).execute();
    }
}
