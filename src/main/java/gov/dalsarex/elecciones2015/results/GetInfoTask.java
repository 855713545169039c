/*
 * Loads the current election's results from local data in the background and shows them in the
 * owning fragment. It reads the summary and detail list into owner fields, caching both in
 * AppState while the fragment is user-visible. On the UI thread it may first redirect: to screen 6
 * when the stored election title changed, or to screen 5 when no data exists. Otherwise it sets
 * panel visibility, rebuilds the list adapter, updates totals, hides the refresh indicator and
 * clears the session flag. Depending on its flags and AppState it then asks the results callback
 * to update, push graph data or reload labels.
 */
package gov.dalsarex.elecciones2015.results;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.adapter.ResultsListAdapter;
import gov.dalsarex.elecciones2015.data.AssetDetailLoader;
import gov.dalsarex.elecciones2015.data.DefaultAmbitLoader;
import gov.dalsarex.elecciones2015.data.SummaryAssetImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.util.AppState;

class GetInfoTask extends AsyncTask<Void, Void, String[]> {

    final ResultsDetailFragment owner;

    /**
     * Written by loadResults in the background and read by applyResults afterwards; starts true.
     */
    boolean dataLoaded = true;
    /**
     * Set only when the task has navigated to screen 5 because no data was found.
     */
    boolean reloadRequested = false;
    /**
     * Any of configChanged, filterChanged, sortChanged or changeConfig being true makes
     * applyResults call autoUpdateAllResults; resetView refreshes the texts; showResults rebuilds
     * the adapter; showProgress shows the indicator at start.
     */
    boolean configChanged, filterChanged, sortChanged, resetView, showResults, showProgress, changeConfig;

    /**
     * Sets every flag except showResults and configChanged to false.
     */
    public GetInfoTask(ResultsDetailFragment owner, boolean showResults, boolean configChanged) {
        super();
        this.owner = owner;
        this.showResults = showResults;
        this.configChanged = configChanged;
        this.filterChanged = false;
        this.sortChanged = false;
        this.resetView = false;
        this.showProgress = false;
        this.changeConfig = false;
    }

    /**
     * Like the first constructor, but the caller also chooses whether the refresh indicator is
     * shown at start.
     */
    public GetInfoTask(ResultsDetailFragment owner, boolean showResults, boolean configChanged, boolean showProgress) {
        super();
        this.owner = owner;
        this.showResults = showResults;
        this.configChanged = configChanged;
        this.filterChanged = false;
        this.sortChanged = false;
        this.resetView = false;
        this.showProgress = showProgress;
        this.changeConfig = false;
    }

    /**
     * Full form used when filter, sort, view reset or configuration changes must be reported; the
     * indicator is not shown.
     */
    public GetInfoTask(ResultsDetailFragment owner, boolean showResults, boolean configChanged, boolean filterChanged, boolean sortChanged, boolean resetView, boolean changeConfig) {
        super();
        this.owner = owner;
        this.showResults = showResults;
        this.configChanged = configChanged;
        this.filterChanged = filterChanged;
        this.sortChanged = sortChanged;
        this.showProgress = false;
        this.resetView = resetView;
        this.changeConfig = changeConfig;
    }


    @Override
    protected String[] doInBackground(Void... params) {
        return loadResults(params);
    }

    protected void onPreExecute() {
        owner.setLoadingStep("start getinfotask");
        Log.v("", "Getinfotask with changeconfig " + changeConfig);
        if (showProgress) {
            owner.refreshIndicator.setVisibility(View.VISIBLE);
        }
    }

    protected void onPostExecute(String[] result) {
        applyResults(result);
    }

    protected String[] loadResults(Void... params) {
        // When no result exists for this election and section, nothing is read and owner.totals
        // and owner.resultsList keep their earlier values.
        dataLoaded = DefaultAmbitLoader.hasResult(owner.election.getCode(), owner.election.getSectionCode(), owner.context);

        if (dataLoaded) {
            owner.totals = SummaryAssetImporter.fetchSummary(owner.context, owner.electionIndex, owner.election.getCode(), owner.election.getSectionCode());

            Log.v("", "Get total finish");

            owner.resultsList = AssetDetailLoader.loadDetails(owner.election.getCode(), owner.electionIndex, owner.election.getSectionCode(), owner.context);

            // The AppState cache is refreshed only while the fragment is visible to the user.
            if (owner.userVisible) {
                AppState.cachedResults = owner.resultsList;
                AppState.cachedSummary = owner.totals;
            }
            Log.v("", "Get details finish");
        }

        return null;
    }


    protected void applyResults(String[] result) {
        // Re-read on the UI thread; used both for the title check below and for the location text
        // at the end.
        final ElectionSummary checkElection = DefaultAmbitLoader.loadResult(owner.election.getCode(), owner.election.getSectionCode(), owner.context);

        // A title difference (compared case-sensitively) adopts the stored election and redirects
        // to screen 6, returning before any view is touched.
        if (dataLoaded && checkElection != null && !owner.election.getTitle().equals(checkElection.getTitle())) {
            owner.election = checkElection;

            MainActivity instance = MainActivity.getCurrentInstance();
            if (instance != null) {
                instance.selectScreen(6, owner.election, true, false, true, true);
            } else {
                Log.v("", "Instance was null");
            }
            return;
        }

        // Shows no-info when the list is null or empty, or when status is 0 unless changeConfig is
        // set. Status 0 then gets the empty state and other statuses the no-info message. For
        // example, status 0 with changeConfig true and a non-empty list matches neither branch, so
        // panels stay unchanged.
        if (owner.resultsList == null || owner.resultsList.size() == 0 || (owner.state.getResultsStatus() == 0 && !changeConfig)) {
            owner.totalInfo.setVisibility(View.GONE);
            owner.gResultsInfo.setVisibility(View.GONE);
            owner.noInfo.setVisibility(View.VISIBLE);
            if (owner.state.getResultsStatus() == 0) {
                owner.showEmptyState();
            } else {
                owner.showNoInfo();
            }
        } else if (owner.state.getResultsStatus() > 0) {
            Log.v("", "Lists size:" + owner.resultsList.size() + " and setting visible");
            owner.noInfo.setVisibility(View.GONE);
            if (owner.resultsCallback != null && !owner.resultsCallback.isTotalShown()) {
                owner.showTotalInfo();
            } else if (owner.resultsCallback != null && !owner.resultsCallback.isGraphShown()) {
                owner.hideInfoPanels();
            } else if (owner.resultsCallback != null && !owner.resultsCallback.isListShown()) {
                owner.showGResultsInfo();
            }
        }

        // Without data, a live MainActivity is sent to screen 5 and the method returns. With no
        // instance it only logs and skips to the final loading step and location text.
        if (!dataLoaded) {
            MainActivity instance = MainActivity.getCurrentInstance();
            if (instance != null) {
                instance.selectScreen(5, null, false, false, true, true);
                reloadRequested = true;
                return;
            }
            Log.v("", "Instance was null");
        } else {
            // A null list leaves the current adapter in place even when showResults is true.
            if (owner.resultsList != null && showResults) {
                Log.v("", "Lists size:" + owner.resultsList.size() + " and setting adapter");
                owner.resultsAdapter = new ResultsListAdapter(owner.context, owner.resultsList, owner.activity, owner.resultsLists,
                        owner.mode, owner.state, owner.electionType, true, owner.election, owner.electionIndex, owner.totals);
                owner.resultsLists.setAdapter(owner.resultsAdapter);
            }

            owner.updateTotals();

            if (showResults) {
                Log.v("", "Refresh complete");
            }

            // Ends the session that ConfigDownloadTask marked active.
            BaseActivity.setSessionActive(false);

            owner.refreshIndicator.setVisibility(View.GONE);
            if (owner.resultsCallback != null && (changeConfig || configChanged || filterChanged || sortChanged)) {
                owner.resultsCallback.autoUpdateAllResults();
            }


            // On the first load after creation, for election code 99 and index 1, pushes graph
            // data when navigation is not blocked and not auto-refreshing. created is cleared even
            // with a null callback, but AppState's reset flags only when a callback exists.
            if (owner.created && owner.election.getCode() == 99 && owner.electionIndex == 1 && !AppState.blockNavigation && !owner.autoRefresh && !reloadRequested) {
                owner.created = false;
                if (owner.resultsCallback != null) {
                    AppState.resetTotals = false;
                    AppState.resetLists = false;

                    owner.resultsCallback.setGraphData(owner.state);
                }
            } else {
                // Otherwise a pending navigation under the same code and index conditions is
                // consumed; the flag is cleared even when no callback can receive the graph data.
                if (AppState.pendingNavigation && owner.election.getCode() == 99 && owner.electionIndex == 1 && !AppState.blockNavigation) {
                    AppState.pendingNavigation = false;
                    if (owner.resultsCallback != null) {
                        owner.resultsCallback.setGraphData(owner.state);
                    }
                }
            }

            // A view reset refreshes the fragment texts, the MainActivity menu texts when an
            // instance exists, and the callback's type labels.
            if (resetView) {
                owner.setResumeTexts();

                if (MainActivity.getCurrentInstance() != null) {
                    MainActivity.getCurrentInstance().setMenuTexts();
                }
                if (owner.resultsCallback != null) {
                    owner.resultsCallback.loadTypeLabels();
                }
            }
        }

        // Reached after either branch above, but not after the two early returns.
        owner.setLoadingStep("final getinfotask");
        if (owner.resultsCallback != null && checkElection != null) {
            owner.resultsCallback.setLocationText(checkElection.getName());
        }
    }
}
