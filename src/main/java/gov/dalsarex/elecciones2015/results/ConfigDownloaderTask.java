/*
 * Fetches the config file and applies it as the first step of a chain of AsyncTasks that share
 * state through the host fragment's fields (status, preferences, display and the layouts). The
 * download runs in the background. On the UI thread the file is loaded, and a newer version
 * replaces host.status and is saved to preferences. If the saved election order changed, the app
 * reselects screen 7 and this run goes no further. Otherwise the layouts are set from the results
 * status and GeneralDataTask is started, continuing the chain.
 */
package gov.dalsarex.elecciones2015.results;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.network2.FileDownloader;

class ConfigDownloaderTask extends AsyncTask<Void, Void, Boolean> {

    final ResultsDetailFragment3 host;
    ElectionSummary info;
    boolean showProgress;
    /**
     * Stays false when the four-argument constructor is used; it is only passed on to
     * GeneralDataTask.
     */
    boolean forceRefresh;
    /**
     * Handed to GeneralDataTask as its refresh flag.
     */
    boolean reload;

    public ConfigDownloaderTask(ResultsDetailFragment3 parent, ElectionSummary electionInfo, boolean showSpinner, boolean allowReload) {
        host = parent;
        info = electionInfo;
        showProgress = showSpinner;
        reload = allowReload;
        forceRefresh = false;
    }

    public ConfigDownloaderTask(ResultsDetailFragment3 parent, ElectionSummary electionInfo, boolean showSpinner, boolean allowReload, boolean forceUpdate) {
        host = parent;
        info = electionInfo;
        showProgress = showSpinner;
        reload= allowReload;
        forceRefresh = forceUpdate;
    }

    /**
     * Runs on the background thread through doInBackground. The flag it returns is false in every
     * case, and onConfigDownloaded does not branch on it.
     */
    protected Boolean downloadConfig(Void... unused) {
        boolean actualizado = false;

        host.startLoading(host.activity);
        // The download's result is not kept; onConfigDownloaded loads the config through
        // FileConfigLoader whether or not this call succeeded.
        FileDownloader.downloadFile(host.context, "https://downloads.example/movi/", "config_nov.txt");
        return actualizado;
    }

    protected void onConfigDownloaded(Boolean actualizado) {
        FileConfigLoader usesettings = new FileConfigLoader(host.context);
        ResultData temp = usesettings.loadConfig();

        boolean changedOrder = false;
        // Only a config whose version is higher replaces the current one; a missing or older
        // file leaves the state as is.
        if (temp != null && temp.getVersion() > host.status.getVersion()) {
            // host.status is replaced before the display is updated, so the visible fragments
            // receive the new config.
            host.status = temp;
            host.display.updateVisibleFragments(host.status);
            host.preferencesEditor.putInt("configVersion", host.status.getVersion());
            // When no order has been saved, the default string is used, so a first config with any
            // other order counts as a change.
            if (!host.status.getElectionOrder().equalsIgnoreCase(host.preferences.getString("ordenElecciones", "123456789"))) {
                host.preferencesEditor.putString("ordenElecciones", host.status.getElectionOrder());
                changedOrder = true;
            }
            // commit writes both keys synchronously before the navigation check below.
            host.preferencesEditor.commit();


        }

        // On an order change the screen is rebuilt and GeneralDataTask is not started in this run.
        if (changedOrder) {
            MainActivity activity = MainActivity.getCurrentInstance();
            if (activity != null) {
                activity.selectScreen(7, info, true, false, true, true);

            } else {
                Log.v("", "Instance was null");
            }
        } else {
            // Only a test flag of exactly 1 shows the test marker; any other value hides it.
            if (host.status.getTestResultsFlag() == 1) {
                host.dataTestImage.setVisibility(View.VISIBLE);
            } else {
                host.dataTestImage.setVisibility(View.GONE);
            }
            // Status 0 hides both result layouts and shows the no-info state. Statuses 1-4 pick a
            // view the same way. Any other value changes no layout but still reaches
            // GeneralDataTask below.
            switch (host.status.getResultsStatus()) {
                case 0:
                    host.totalInfoLayout.setVisibility(View.GONE);
                    host.gResultsLayout.setVisibility(View.GONE);
                    host.noInfoLayout.setVisibility(View.VISIBLE);
                    host.showStateZero();
                    break;
                case 1:
                    host.noInfoLayout.setVisibility(View.GONE);
                    // The first matching test wins: not single-type shows totals, then not list
                    // shows partials, then not total shows group results. A null display or no
                    // match shows nothing.
                    if (host.display != null && !host.display.isSingleTypeView()) {
                        host.showTotalInfo();
                    } else if (host.display != null && !host.display.isListView()) {
                        host.showPartialInfo();
                    } else if (host.display != null && !host.display.isTotalView()) {
                        host.showGroupResults();
                    }
                    break;
                case 2:
                    host.noInfoLayout.setVisibility(View.GONE);
                    if (host.display != null && !host.display.isSingleTypeView()) {
                        host.showTotalInfo();
                    } else if (host.display != null && !host.display.isListView()) {
                        host.showPartialInfo();
                    } else if (host.display != null && !host.display.isTotalView()) {
                        host.showGroupResults();
                    }
                    break;
                case 3:
                    host.noInfoLayout.setVisibility(View.GONE);
                    if (host.display != null && !host.display.isSingleTypeView()) {
                        host.showTotalInfo();
                    } else if (host.display != null && !host.display.isListView()) {
                        host.showPartialInfo();
                    } else if (host.display != null && !host.display.isTotalView()) {
                        host.showGroupResults();
                    }
                    break;
                case 4:
                    host.noInfoLayout.setVisibility(View.GONE);
                    if (host.display != null && !host.display.isSingleTypeView()) {
                        host.showTotalInfo();
                    } else if (host.display != null && !host.display.isListView()) {
                        host.showPartialInfo();
                    } else if (host.display != null && !host.display.isTotalView()) {
                        host.showGroupResults();
                    }
                    break;
            }
            // Started from onPostExecute so that the next stage begins only after the UI has been
            // updated.
            new GeneralDataTask(host, info, reload, forceRefresh).execute();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadConfig(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onConfigDownloaded(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the download. The spinner is shown only when showProgress
        // is set, and this task does not hide it; InfoLoaderTask sets it GONE when it finishes.
        Log.v("", "ConfigDownloaderAsyncTask");
        host.setLoadingStep("start config download");
        BaseActivity.setSessionActive(true);
        if (showProgress) {
            host.refreshIndicator.setVisibility(View.VISIBLE);
        }
    }

}
