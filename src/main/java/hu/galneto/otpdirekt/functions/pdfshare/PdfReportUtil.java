/*
 * Builds and shares PDF reports: HTML templates are read from the app assets, their #...#
 * placeholders are filled, the HTML is converted to a PDF through PdfCreateAsyncTask and the file
 * is offered through an ACTION_SEND intent. creatingPdfRows renders one single_item.html fragment
 * per PdfRow, replaceDataFromTemplate puts header values and an item string into
 * pdf_template.html, and generatePdfReportTask turns the finished HTML into a file and calls
 * handleEmail when a filename comes back. copyAsset, copyFile and deleteRecursive manage copies of
 * assets under the app's external files directory.
 */
package hu.galneto.otpdirekt.functions.pdfshare;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import hu.galneto.otpdirekt.util.GUIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class PdfReportUtil {

    public static final String TEMPLATE_FILE = "pdf_template.html";

    public static final String SINGE_ITEM_FILE = "single_item.html";

    /**
     * Returns the installed versionCode, or 0 when the package lookup throws
     * NameNotFoundException.
     */
    public static int getCurrentVersion(Context context) {
        int version = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) { }

        return version;
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Streams in 16 KiB chunks until read returns -1; neither stream is closed here, so the
        // caller owns both.
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Copies an asset to the same relative path under the external files directory, for example
     * "fonts" to <externalFiles>/fonts with each child copied inside it. Opening a folder path
     * throws before either stream is assigned, which is how the catch below tells a folder from a
     * file that failed mid-copy.
     */
    public static void copyAsset(Context context, String filename) {
        String filesDir = context.getExternalFilesDir(null) + "/";
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(filename);

            out = new FileOutputStream(filesDir + filename);
            copyFile(in, out);
            // Each stream is set to null right after closing so that the finally block does not
            // close it again and the catch sees null once copying has finished.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (IOException _io) {
            if (in != null || out != null) {
                // The asset is a file but copying it failed: remove the partial copy
                _io.printStackTrace();
                new File(filesDir + filename).delete();
                return;
            }
            // Not a single file: treat it as a folder and copy its contents
            try {
                String[] contents = context.getAssets().list(filename);
                File folder = new File(filesDir + filename);
                // The folder is created before its children are copied so that each nested
                // FileOutputStream has an existing parent directory.
                folder.mkdir();
                for (String item: contents) {
                    copyAsset(context, filename + "/" + item);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            try { if (in != null) in.close(); } catch (IOException e) { }
            try { if (out != null) out.close(); } catch (IOException e) { }
        }

    }

    /**
     * Children are deleted before the directory itself, because File.delete removes a directory
     * only when it is empty.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Reads the asset into one buffer sized by available() and decodes it with the platform
     * default charset; returns null when opening or reading throws.
     */
    public static String readFromAsset(String assetPath, Context context) {
        String text = null;
        try {
            InputStream is = context.getAssets().open(assetPath);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            text = new String(buffer);

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return text;
    }

    /**
     * Replaces every occurrence of each tag in the fixed order below. Since later steps scan the
     * whole text, a tag inside an earlier inserted value is replaced as well, e.g. a feedback text
     * containing #DATE# ends up holding the date. #ITEMS# takes the getItems string verbatim.
     */
    public static String replaceDataFromTemplate(PdfTemplateTag _pdfTemplateTag, Context _context) {
        String replacedText;
        String base = readFromAsset(TEMPLATE_FILE, _context);

        String functionNameTag = "#FUNCTION_NAME#";
        String feedBackTextTag = "#FEEDBACK_TEXT#";
        String itemTagTransactionIDLabel = "#TRID_LABEL#";
        String itemTagTransactionIDValue = "#TRID_VALUE#";
        String itemTags = "#ITEMS#";
        String itemTagDate = "#DATE#";

        String functionNameValue = _pdfTemplateTag.getFunctionName();
        String feedbackTextValue = _pdfTemplateTag.getFeedBackText();
        String transactionIDLabel = _pdfTemplateTag.getTransactionIdLabel();
        String transactionIDValue = _pdfTemplateTag.getTransactionIdValue();
        String items = _pdfTemplateTag.getItems();
        String date = _pdfTemplateTag.getDate();

        String step1 = base.replace(functionNameTag, functionNameValue);
        String step2 = step1.replace(feedBackTextTag, feedbackTextValue);
        String step3 = step2.replace(itemTagTransactionIDLabel, transactionIDLabel);
        String step4 = step3.replace(itemTagTransactionIDValue, transactionIDValue);
        String step5 = step4.replace(itemTags, items);

        replacedText = step5.replace(itemTagDate, date);

        return replacedText;
    }

    /**
     * Concatenates one copy of single_item.html per row in list order, with #LABEL# and #VALUE#
     * replaced; an empty list yields an empty string.
     */
    public static String creatingPdfRows(Context _context, List<PdfRow> _pdfRows) {
        String text = "";
        String itemText = readFromAsset(SINGE_ITEM_FILE, _context);
        String labelTag = "#LABEL#";
        String valueTag = "#VALUE#";

        for (int i = 0; i < _pdfRows.size(); i++) {
            String labelValue = _pdfRows.get(i).getName();
            String valueValue = _pdfRows.get(i).getValue();
            String step = itemText.replace(labelTag, labelValue);
            String subString = step.replace(valueTag, valueValue);
            text = text.concat(subString);
        }

        return text;
    }

    public static void generatePdfReportTask(Context context, String reportHtmlText, String reportFilePath)
    {
        // Shown here and hidden in the callback through GUIUtil.hideProgressDialog.
        GUIUtil.showProgressDialog(context);

        new PdfCreateAsyncTask(context, reportHtmlText, reportFilePath, new PdfCreateAsyncTask.AsyncResponse() {
            @Override
            public void processFinish(PdfReportResult _result) {
                // A conversion error is reported only through this alert, with the fallback text
                // passed to GUIUtil.getValue next to its key; the exception itself is not shown.
                if(_result.getException() != null) {
                    GUIUtil.hideProgressDialog();
                    GUIUtil.showAlert(context, "", GUIUtil.getValue("mobilalkalmazas.ui.threestep.share.dialog.text", "A funkcióhoz nem generálható pdf."), "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });
                } else {
                    if(_result.getFilename() != null) {
                        GUIUtil.hideProgressDialog();
                        PdfReportUtil.handleEmail(context, _result.getFilename());
                    }
                }
            }
        }).execute();
    }

    /***
     * Creating eMail intent to share PDF.
     */
    public static void handleEmail(final Context mContext, final String reportFilePath) {

        // An empty path starts nothing. The PDF is shared through a content Uri from FileProviders
        // together with a read grant, so the receiving app can open a file that lives in this
        // app's storage.
        if (!reportFilePath.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            Uri pdfUri = FileProviders.getFileUri(new File(reportFilePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            mContext.startActivity(intent);
        }
    }
}
