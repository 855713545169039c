/*
 * Second stage of the chain. When the saved general version is lower than the config's, three
 * archives are downloaded. The languages archive is unpacked and translations are reloaded, the
 * photos archive is unpacked, and the general archive is unpacked and then parsed as ambits, lists
 * and formulas in that order. The version is saved only after that parsing. On the UI thread it
 * then starts ResultsDownloadTask, passing the three download flags.
 */
package gov.dalsarex.elecciones2015.results;

import android.os.AsyncTask;
import android.util.Log;

import gov.dalsarex.elecciones2015.data.AmbitLoader;
import gov.dalsarex.elecciones2015.data.FormulaLoader;
import gov.dalsarex.elecciones2015.data.ListFileImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.network2.FileDownloader;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;
import gov.dalsarex.elecciones2015.util.ArchiveUtils;

class GeneralDataTask extends AsyncTask<Void, Void, Boolean> {

    final ResultsDetailFragment3 host;
    ElectionSummary info;
    /**
     * These flags start false; they are set only in the background and read in onPostExecute.
     */
    boolean downloadedLanguages;
    String versionTag;
    boolean downloadedGeneral;
    boolean downloadedPhotos;
    boolean refresh;
    boolean forceReload;

    public GeneralDataTask(ResultsDetailFragment3 host, ElectionSummary info, boolean refresh, boolean forceReload) {
        this.host = host;
        this.info = info;
        this.refresh = refresh;
        this.forceReload = forceReload;
    }

    protected Boolean downloadGeneralData(Void... unused) {
        host.setLoadingStep("start general download");
        // The general data version is padded to two digits for the file
        // names, so 7 becomes "07".
        versionTag = AppUtils.padTwoDigits(host.status.getGeneralDataVersion());
        // For example, a saved 3 and a config 4 triggers the downloads, while equal values skip
        // them. With the default 1, a config version of 1 is never downloaded.
        if (host.preferences.getInt("generalVersion", 1) < host.status.getGeneralDataVersion()) {
            Log.v("", "Downloading general data");
            downloadedGeneral = FileDownloader.downloadFile(host.context, host.status.getGeneralDataPath(), "MOARG_GENERALES_" + versionTag + ".tar.gz");
            downloadedLanguages = FileDownloader.downloadFile(host.context, host.status.getGeneralDataPath(), "MOARG_LANGUAGES_" + versionTag + ".gz");
            downloadedPhotos = FileDownloader.downloadFile(host.context, host.status.getGeneralDataPath(), "MOARG_FOTOS_" + versionTag + ".tar.gz");
        } else {
            Log.v("", "General data is the same");
            // downloadedLanguages and downloadedPhotos keep their false defaults here, so nothing
            // below runs.
            downloadedGeneral = false;
        }
        // Each archive is handled on its own; an exception is printed and does not stop the next
        // one.
        if (downloadedLanguages) {
            try {
                ArchiveUtils.unpackStrings("MOARG_LANGUAGES_" + versionTag, host.context);
                AppState.translations.reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (downloadedPhotos) {
            try {
                ArchiveUtils.unpackArchive("MOARG_FOTOS_" + versionTag, host.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (downloadedGeneral) {
            boolean success = false;
            try {
                success = ArchiveUtils.unpackArchive("MOARG_GENERALES_" + versionTag, host.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The version is saved only after a successful unpack, so a failed unpack leaves the
            // old version and the next run downloads again.
            if (success) {
                AmbitLoader.loadAmbitFile(host.context, versionTag);
                Log.v("", "Ambits parsed");
                ListFileImporter.loadLists(host.context, versionTag);
                Log.v("", "Lists parsed");
                FormulaLoader.loadFormulas(host.context, versionTag);
                Log.v("", "Formulas parsed");
                host.preferencesEditor.putInt("generalVersion", host.status.getGeneralDataVersion());
                host.preferencesEditor.commit();
            }
        }
        // The returned value is false in every case, and onGeneralDownloaded does not use it.
        return false;
    }

    protected void onGeneralDownloaded(Boolean unused) {
        // Runs on the UI thread after the background work, so the flags set there are read here.
        new ResultsDownloadTask(host, info, refresh, downloadedGeneral, downloadedLanguages, downloadedPhotos, forceReload).execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadGeneralData(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onGeneralDownloaded(result);
    }
}
