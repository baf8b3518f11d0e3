package hu.galneto.otpdirekt.functions.pdfshare;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import hu.galneto.otpdirekt.application.SBApplication;

import java.io.File;

/** Content URIs for files the app shares (receipts), served by the manifest's FileProvider. */
public class FileProviders {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getFileUri(File file) {
        Context context = SBApplication.getAppContext();
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
