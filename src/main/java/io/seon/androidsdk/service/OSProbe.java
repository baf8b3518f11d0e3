/*
 * Gathers operating system facts: API level with release name, the kernel name from running uname,
 * kernel version and CPU architecture from JVM system properties, and a root check through the
 * RootBeer library. bootstrap must set the context before isRooted, the only method that uses it.
 */
package io.seon.androidsdk.service;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.scottyab.rootbeer.RootBeer;

import io.seon.androidsdk.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class OSProbe implements SeonProbe {
    private static Logger LOG = Logger.withClass(OSProbe.class);
    private Context mContext;

    private String getOSRelease() {
        return Build.VERSION.RELEASE;
    }

    public void bootstrap(Context context) {
        this.mContext = context;
    }

    /**
     * @return Android version
     */
    String getAndroidVersion() {
        // For example, SDK_INT 30 with release 11 gives 30 (11).
        return Build.VERSION.SDK_INT +" (" +getOSRelease() +")";
    }

    /**
     * @return Linux kernel name
     */
    String getKernelName() {
        try {
            Process process = Runtime.getRuntime().exec("uname");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            char[] buffer = new char[4096];
            StringBuilder output = new StringBuilder();

            int read;
            // Reads the command's standard output in 4096-character chunks until end of stream, so
            // the loop ends only when uname closes its output.
            while((read = reader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }

            reader.close();

            try {
                // An interrupted wait is only logged, and the output already read is still
                // returned.
                process.waitFor();
            } catch (InterruptedException interrupted) {
                LOG.withCause(interrupted);
            }

            // Newlines are removed, so uname's trailing line break does not appear in the result.
            return output.toString().replace("\n", "");
        } catch (Exception e) {
            LOG.withCause(e, Log.ERROR);
            return null;
        }
    }

    /**
     * @return Linux Kernel version
     */
    String getKernelVersion() {
        return System.getProperty("os.version");
    }

    String getOSArch() {
        return System.getProperty("os.arch");
    }

    boolean isRooted() {
        RootBeer rb = new RootBeer(this.mContext);
        // Uses RootBeer's check variant that leaves out the BusyBox test.
        return rb.isRootedWithoutBusyBoxCheck();
    }

}
