/*
 * Converts an HTML report into a PDF file with PdfConverter on a background thread and reports the
 * outcome to an AsyncResponse callback on the UI thread. doInBackground ignores its varargs,
 * writes to the path given to the constructor and wraps either that path or the caught exception
 * in a PdfReportResult. The callback therefore always receives a non-null result in which exactly
 * one of exception and filename is set.
 */
package hu.galneto.otpdirekt.functions.pdfshare;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.print.PdfConverter;

import java.io.File;

public class PdfCreateAsyncTask extends AsyncTask<String, Void, PdfReportResult> {

    private Context mContext;

    private AsyncResponse mDelegate; //Call me back
    private String mReportHtmlText;
    private String mReportFilePath;

    public PdfCreateAsyncTask(Context _context, String _reportHtmlText, String _reportFilePath, AsyncResponse _delegate){
        mDelegate = _delegate;
        mReportHtmlText = _reportHtmlText;
        mReportFilePath = _reportFilePath;
        mContext = _context;
    }

    public interface AsyncResponse {
        void processFinish(PdfReportResult _result);
    }

    /**
     * Compares the versionCode stored under the "version" preference, 0 when it was never stored,
     * with the installed one; any difference counts as an update.
     */
    private boolean isApplicationUpdated() {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        int oldVersion = defaultPreferences.getInt("version", 0);
        int newVersion = PdfReportUtil.getCurrentVersion(mContext);

        return !(newVersion == oldVersion);
    }

    private boolean isAssetFolderExists() {
        // The fonts folder under external files counts as present only if it exists and the app
        // version has not changed since the stored one.
        String filesDir = mContext.getExternalFilesDir(null) + "/fonts";
        File file = new File(filesDir);
        return file.exists() && !isApplicationUpdated();
    }

    @Override
    protected PdfReportResult doInBackground(String... params) {
        PdfReportResult result = null;
        try{
            PdfConverter converter = PdfConverter.getInstance();
            File file = new File(mReportFilePath);
            converter.convert(mContext, mReportHtmlText, file);
            result = new PdfReportResult(null, mReportFilePath);

        }catch (Exception _exception){
            result = new PdfReportResult(_exception, null);
        }
        return result;
    }

    @Override
    protected void onPostExecute(PdfReportResult _result) {
        // Runs on the UI thread, so the callback may touch dialogs and start activities.
        mDelegate.processFinish(_result);
    }
}
