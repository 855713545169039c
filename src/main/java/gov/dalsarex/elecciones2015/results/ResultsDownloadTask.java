/*
 * Downloads and imports one election's results archive when the announced data version is newer
 * than the recorded one. In the background it fetches the archive, unpacks it, then imports the
 * detail and summary files. It saves the new version in preferences only after a successful
 * unpack. On the UI thread it starts an InfoLoaderTask, passing its own flags plus whether a
 * download happened.
 */
package gov.dalsarex.elecciones2015.results;

import android.os.AsyncTask;
import android.util.Log;

import gov.dalsarex.elecciones2015.data.DetailLoader;
import gov.dalsarex.elecciones2015.data.SummaryFileImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.network2.FileDownloader;
import gov.dalsarex.elecciones2015.util.AppUtils;
import gov.dalsarex.elecciones2015.util.ArchiveUtils;

class ResultsDownloadTask extends AsyncTask<Void, Void, Boolean> {

    final ResultsDetailFragment3 owner;

    ElectionSummary election;
    boolean showProgress, reloadLists, clearLists, refreshDetails, changeConfig;
    boolean downloaded;
    String electionCode, dataTag;

    public ResultsDownloadTask(ResultsDetailFragment3 owner, ElectionSummary election, boolean showProgress, boolean reloadLists, boolean clearLists, boolean refreshDetails, boolean changeConfig) {
        super();
        this.owner = owner;
        this.election = election;
        this.showProgress = showProgress;
        this.reloadLists = reloadLists;
        this.clearLists = clearLists;
        this.refreshDetails = refreshDetails;
        this.changeConfig = changeConfig;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadResults(params);
    }

    protected void onPreExecute() {
        owner.setLoadingStep("start result download");
    }

    protected Boolean downloadResults(Void... params) {
        // Pads the election code to two digits, so code 5 gives "05". Together with dataTag this
        // names files such as MOARG_RES_05_<tag>.tar.gz.
        electionCode = String.format("%02d", election.getCode());
        // The stored version defaults to -1 under the key "resultVersion" plus the padded code, so
        // any version of 0 or more downloads when nothing is stored yet.
        dataTag = AppUtils.padFourDigits(owner.status.getResultsDataVersion());
        // Only download when the stored results are older than the announced version
        if (owner.preferences.getInt("resultVersion" + electionCode, -1) < owner.status.getResultsDataVersion()) {
            Log.v("", "Downloading Results data");
            downloaded = FileDownloader.downloadFile(owner.context, owner.status.getResultsPath(), "MOARG_RES_" + electionCode + "_" + dataTag + ".tar.gz");
        } else {
            Log.v("", "Results data is the same");
            downloaded = false;
        }
        // A failed download or an unpack exception leaves unpackResult false. Nothing is then
        // imported and the stored version stays old, so the next run tries again.
        if (downloaded) {
            boolean unpackResult = false;
            try {
                unpackResult = ArchiveUtils.unpackArchive("MOARG_RES_" + electionCode + "_" + dataTag, owner.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (unpackResult) {
                DetailLoader.loadDetailFile(owner.context, election.getCode(), dataTag);
                SummaryFileImporter.loadSummaryFile(owner.context, election.getCode(), dataTag);
                // The version is recorded only after both imports have been called, keyed per
                // election code.
                owner.preferencesEditor.putInt("resultVersion" + electionCode, owner.status.getResultsDataVersion());
                owner.preferencesEditor.commit();
            }
        }
        return false;
    }

    protected void onPostExecute(Boolean result) {
        startUpdate(result);
    }

    protected void startUpdate(Boolean result) {
        Log.v("", "Update data");
        // Runs on the UI thread after the download step, whether or not anything was downloaded.
        new InfoLoaderTask(owner, true, showProgress, reloadLists, downloaded, clearLists, refreshDetails, changeConfig).execute();
    }
}
