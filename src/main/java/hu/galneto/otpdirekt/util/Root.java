package hu.galneto.otpdirekt.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

import hu.galneto.otpdirekt.util.root.RootAppsContainer;
import hu.galneto.otpdirekt.util.root.RootAppsItem;

/**
 * Decides whether the device is rooted: a build signed with test keys, an su binary on one of the
 * usual paths, or an installed root-management app.
 */
public class Root {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    public static boolean isDeviceRooted(Context context) {
        return isTestKeysBuild() || hasSuBinary() || hasRootManagementApp(context);
    }

    private static boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRootManagementApp(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        for (RootAppsItem item : new RootAppsContainer().getRootManagementApps()) {
            try {
                pm.getPackageInfo(item.getPackageName(), 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
