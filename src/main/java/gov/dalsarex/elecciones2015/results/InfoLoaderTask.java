/*
 * Final stage, which reads results for host.election from local files. In the background,
 * hasResult gates loading the summary and details into host fields, and they are cached in
 * AppState while the fragment is visible. On the UI thread the ambit record is read again; if its
 * title differs, the screen is rebuilt for it. Otherwise layouts are chosen, the spinner is hidden
 * and the session is ended. Failure navigates to screen 5; success triggers the display updates
 * the constructor flags ask for.
 */
package gov.dalsarex.elecciones2015.results;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.data.AmbitLoader;
import gov.dalsarex.elecciones2015.data.DetailLoader;
import gov.dalsarex.elecciones2015.data.SummaryFileImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.util.AppState;

class InfoLoaderTask extends AsyncTask<Void, Void, String[]> {

    final ResultsDetailFragment3 host;
    boolean changeConfig;
    boolean reloadAmbits;
    boolean reloadLists;
    boolean reloadFormulas;
    boolean refreshLists;
    boolean showResults;
    boolean refreshMenu;
    boolean navigated = false;
    boolean showProgress;
    /**
     * Starts true and is overwritten by loadInfo in the background before onLoaded reads it.
     */
    boolean success = true;

    /**
     * Short form with no spinner; every reload flag other than the two given stays false.
     */
    public InfoLoaderTask(ResultsDetailFragment3 parent, boolean reloadParties, boolean newReload) {
        host = parent;
        refreshLists = reloadParties;
        reloadAmbits = newReload;
        reloadLists = false;
        reloadFormulas = false;
        showResults = false;
        refreshMenu = false;
        showProgress = false;
        changeConfig = false;
    }

    public InfoLoaderTask(ResultsDetailFragment3 parent, boolean reloadParties, boolean newReload, boolean spinner) {
        host = parent;
        refreshLists = reloadParties;
        reloadAmbits = newReload;
        reloadLists = false;
        reloadFormulas = false;
        showResults = false;
        refreshMenu = false;
        showProgress = spinner;
        changeConfig = false;
    }

    /**
     * Full form; showProgress is fixed to false, so this form never shows the spinner.
     */
    public InfoLoaderTask(ResultsDetailFragment3 parent, boolean reloadParties, boolean newReload, boolean reloadLists, boolean reloadFormulas, boolean showResults, boolean refreshMenu, boolean configChanged) {
        host = parent;
        refreshLists = reloadParties;
        reloadAmbits = newReload;
        this.reloadLists = reloadLists;
        this.reloadFormulas = reloadFormulas;
        this.showResults = showResults;
        this.refreshMenu = refreshMenu;
        showProgress = false;
        changeConfig = configChanged;
    }

    protected String[] loadInfo(Void... unused) {
        // When this is false, host.summary and host.results keep whatever an earlier run left, and
        // onLoaded works with those.
        success = AmbitLoader.hasResult(host.election.getCode(), host.election.getSectionCode(), host.context);
        if (success) {
            host.summary = SummaryFileImporter.fetchSummary(host.context, host.electionIndex, host.election.getCode(), host.election.getSectionCode());
            Log.v("", "Get total finish");
            host.results = DetailLoader.loadDetails(host.election.getCode(), host.electionIndex, host.election.getSectionCode(), host.context);
            // Only a visible fragment updates the shared AppState cache.
            if (host.userVisible) {
                AppState.cachedResults = host.results;
                AppState.cachedSummary = host.summary;
            }
            Log.v("", "Get details finish");
        }
        // onLoaded ignores this value.
        return null;
    }

    protected void onLoaded(String[] news) {

        // Read again on the UI thread each time, so the title check below sees the current file.
        ElectionSummary summary = AmbitLoader.loadResult(host.election.getCode(), host.election.getSectionCode(), host.context);
        // A title mismatch replaces host.election and reselects screen 7. Nothing else in onLoaded
        // runs, including setLoadingStep.
        if (success && summary != null && !host.election.getTitle().equals(summary.getTitle())) {
            // The election changed, so the screen is rebuilt for it
            host.election = summary;
            MainActivity activity = MainActivity.getCurrentInstance();
            if (activity != null) {
                activity.selectScreen(7, host.election, true, false, true, true);
            } else {
                Log.v("", "Instance was null");
            }
        } else {

            // Status 0 shows the no-info layout unless changeConfig is set. For example, status 0
            // with changeConfig true and non-empty results skips this branch, and the check below
            // (status above 0) changes no layout either.
            if (host.results == null || host.results.size() == 0 || (host.status.getResultsStatus() == 0 && !changeConfig)) {

                host.totalInfoLayout.setVisibility(View.GONE);

                host.gResultsLayout.setVisibility(View.GONE);

                host.noInfoLayout.setVisibility(View.VISIBLE);
                if (host.status.getResultsStatus() == 0) {
                    host.showStateZero();
                } else {
                    host.showNoInfo();
                }

            } else {
                if (host.status.getResultsStatus() > 0) {
                    Log.v("", "Lists size:" + host.results.size() + " and setting visible");
                    host.noInfoLayout.setVisibility(View.GONE);
                    if (host.display != null && !host.display.isSingleTypeView()) {
                        host.showTotalInfo();
                    } else if (host.display != null && !host.display.isListView()) {
                        host.showPartialInfo();
                    } else if (host.display != null && !host.display.isTotalView()) {
                        host.showGroupResults();
                    }
                }
            }
            // On failure, the session ends and the spinner hides before the return.
            if (!success) {
                BaseActivity.setSessionActive(false);
                host.refreshIndicator.setVisibility(View.GONE);

                MainActivity activity = MainActivity.getCurrentInstance();
                if (activity != null) {
                    // After navigating, the early return skips setLoadingStep and the location
                    // text. If there is no activity instance, the code falls through to them.
                    activity.selectScreen(5, null, false, false, true, true);

                    navigated = true;
                    return;
                } else {
                    Log.v("", "Instance was null");
                }
            } else {
                if (host.results != null) {
                    // The list adapter is refreshed only on a list refresh; showSummary below runs
                    // either way.
                    if (refreshLists) {
                        Log.v("", "Lists size:" + host.results.size() + " and setting adapter");
                        host.showResults(host.results);
                    }
                }
                host.showSummary();
                if (refreshLists) {
                    Log.v("", "Refresh complete");
                    // The three refresh layouts are stopped only when this run was a refresh.
                    host.totalsRefreshLayout.stop();
                    host.partialRefreshLayout.stop();
                    host.gResultsRefreshLayout.stop();
                }
                BaseActivity.setSessionActive(false);
                host.refreshIndicator.setVisibility(View.GONE);

                // Any one of the four reload flags triggers a full update of the display's
                // fragments.
                if (host.display != null && (changeConfig || reloadAmbits || reloadLists || reloadFormulas)) {
                    host.display.autoUpdateAllFragments();
                }

                // The first setResultsData happens only on a fresh, uncached fragment for election
                // code 99 at index 1.
                if (host.fragmentCreated && host.election.getCode() == 99 && host.electionIndex == 1 && !AppState.skipUpdate && !host.cached && !navigated) {
                    // Cleared so this first push happens at most once per fragment; the force
                    // flags are reset before the data is sent.
                    host.fragmentCreated = false;
                    if (host.display != null) {
                        AppState.forceDetails = false;
                        AppState.forceSummary = false;
                        host.display.setResultsData(host.status);
                    }
                } else if (AppState.pendingUpdate && host.election.getCode() == 99 && host.electionIndex == 1 && !AppState.skipUpdate) {
                    AppState.pendingUpdate = false;
                    if (host.display != null) {
                        host.display.setResultsData(host.status);
                    }
                }
                // Re-applies label, menu and type-name texts, for example after new translations.
                if (showResults) {
                    host.setSummaryLabels();
                    if (MainActivity.getCurrentInstance() != null) {
                        MainActivity.getCurrentInstance().setMenuTexts();
                    }
                    if (host.display != null) {
                        host.display.loadTypeNames();
                    }
                }
                if (refreshMenu) {
                    host.loadPhotos();
                }
            }
            // Reached on every path except the two navigation exits above.
            host.setLoadingStep("final getinfotask");
            if (host.display != null && summary != null) {
                // Uses the name from the ambit record read at the start of onLoaded.
                host.display.setLocationText(summary.getName());
            }
        }
    }

    @Override
    protected String[] doInBackground(Void... params) {
        return loadInfo(params);
    }

    @Override
    protected void onPostExecute(String[] result) {
        onLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before loadInfo; the spinner appears only with the four-argument
        // constructor and spinner set.
        host.setLoadingStep("start getinfotask");
        Log.v("", "Getinfotask with changeconfig " + changeConfig);
        if (showProgress) {
            host.refreshIndicator.setVisibility(View.VISIBLE);
        }
    }
}
