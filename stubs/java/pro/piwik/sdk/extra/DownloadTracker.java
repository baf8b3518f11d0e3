// Stand-in for the unserved Piwik SDK: what identifies an app download (here: a checksum of the installed APK).
package pro.piwik.sdk.extra;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DownloadTracker {
    public abstract static class Extra {
        public abstract String buildExtraIdentifier();

        public static class ApkChecksum extends Extra {
            private final Context context;

            public ApkChecksum(Context context) {
                this.context = context;
            }

            @Override
            public String buildExtraIdentifier() {
                try {
                    String apk = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
                    if (apk == null || !new File(apk).isFile()) return null;
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    try (InputStream in = new FileInputStream(apk)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : md.digest()) sb.append(String.format("%02x", b));
                    return sb.toString();
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }
}
