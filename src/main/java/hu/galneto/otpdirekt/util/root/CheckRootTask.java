/*
 * Runs a root check off the main thread and reports it to a listener. The constructor builds the
 * report object input. doInBackground adds a tag to it for each positive check and sets its type
 * from Root.isDeviceRooted. onPostExecute then hands the result and input's root parameters to the
 * listener. When isBeforeReg is set, a progress dialog is shown and orientation locked before the
 * run, and afterwards the dialog is hidden and input is sent through WebServiceCall on a second
 * task; otherwise this class sends nothing.
 */
package hu.galneto.otpdirekt.util.root;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.scottyab.rootbeer.RootBeer;

import hu.galneto.otpdirekt.communication.input.Input_SBREGISZTRACIOSTATISZTIKAKARB;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.Root;

import java.util.List;
import java.util.Map;

public class CheckRootTask extends AsyncTask<Void, Void, Boolean> {
    private Activity mActivity;
    private OnCheckRootFinishedListener mListener;
    private RootAppsContainer rootAppsContainer;
    private boolean isBeforeReg;
    private Input_SBREGISZTRACIOSTATISZTIKAKARB input;

    public interface OnCheckRootFinishedListener {
        public void onCheckRootFinished(boolean result, Map<String, String> rootParams);
    }

    public CheckRootTask(Activity activity, OnCheckRootFinishedListener listener, boolean isBeforeReg) {
        mListener = listener;
        mActivity = activity;
        this.isBeforeReg = isBeforeReg;
        rootAppsContainer = new RootAppsContainer();
        input = new Input_SBREGISZTRACIOSTATISZTIKAKARB(activity, isBeforeReg, null, null, null);
    }

    @Override
    protected void onPreExecute() {
        if (isBeforeReg) {
            GUIUtil.showProgressDialog(mActivity);
            GUIUtil.lockOrientation(mActivity);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Logging is turned off. Each check below adds a tag only when it is positive, so a device
        // that passes every check leaves input without any of these tags.
        RootBeer rootBeer = new RootBeer(mActivity);
        rootBeer.setLogging(false);

        //isRootApps
        String result = isAnyPackageFromListInstalled(rootAppsContainer.getRootManagementApps());
        detectApps("isRootApps", result);
        //isDangerousApps
        result = isAnyPackageFromListInstalled(rootAppsContainer.getDangerousApps());
        detectApps("isDangerousApps", result);
        //isRootCloakingApps
        result = isAnyPackageFromListInstalled(rootAppsContainer.getRootCloakingApps());
        detectApps("isRootCloakingApps", result);
        //isTestKeys
        detectOtherParams("isTestKeys", rootBeer.detectTestKeys());
        //isBusyBoxBinary
        detectOtherParams("isBusyBoxBinary", rootBeer.checkForBusyBoxBinary());
        //isSuBinary
        detectOtherParams("isSuBinary", rootBeer.checkForSuBinary());
        //isSuExists
        detectOtherParams("isSuExists", rootBeer.checkSuExists());
        //isRWPaths
        detectOtherParams("isRWPaths", rootBeer.checkForRWPaths());
        //isDangerousProps
        detectOtherParams("isDangerousProps", rootBeer.checkForDangerousProps());
        //isRootNative
        try {
            // The native check may throw; any exception is treated as a negative result, so no tag
            // is added.
            detectOtherParams("isRootNative", rootBeer.checkForRootNative());
        } catch (Exception ignored) {
            detectOtherParams("isRootNative", false);
        }

        // The returned flag comes only from Root.isDeviceRooted, not from the tags gathered above;
        // those tags only feed the report.
        boolean isDeviceRooted = Root.isDeviceRooted(mActivity);
        // The type depends on both the phase and the result, which gives one of four type strings.
        if (isBeforeReg) {
            input.setType(isDeviceRooted ? "REGELOTT" : "REGELOTTENG");
        } else {
            input.setType(isDeviceRooted ? "REGUTAN" : "REGUTANENG");
        }
        return isDeviceRooted;
    }

    private boolean detectApps(String key, String value) {
        // Null and empty both count as not found; otherwise the comma-joined names become the tag
        // value under the given key.
        boolean refound = !(value == null || value.equals(""));
        if (refound) {
            input.addTag(key, value);
        }
        return refound;
    }

    private boolean detectOtherParams(String key, boolean result) {
        if (result) {
            input.addTag(key, "TRUE");
        }
        return result;
    }

    /**
     * Asks PackageManager for each listed package, where a NameNotFoundException means the package
     * is not installed. Returns the display names of the installed ones joined by commas: two
     * matches A and B give "A,B", and none gives an empty string.
     */
    private String isAnyPackageFromListInstalled(List<RootAppsItem> packages) {
        String result = "";
        PackageManager pm = mActivity.getPackageManager();
        for (RootAppsItem packageName : packages) {
            try {
                pm.getPackageInfo(packageName.getPackageName(), 0);
                if (!result.equals("")) {
                    result += ",";
                }
                result += packageName.getName();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (isBeforeReg) {
            GUIUtil.hideProgressDialog();
            // Sending runs on the thread pool, so the listener call below does not wait for it to
            // finish.
            startRootStatProcess();
        }
        mListener.onCheckRootFinished(result, input.getRootParams());
    }

    private void startRootStatProcess() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                WebServiceCall.sendMessage(input);
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
