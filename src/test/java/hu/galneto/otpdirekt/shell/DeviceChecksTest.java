package hu.galneto.otpdirekt.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.Root;

/** The device checks of registration (root, fingerprint-banned models). */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    @Test
    public void aRootManagerAppOrTestKeysMakeTheDeviceRooted() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setTags("release-keys");
        assertFalse(Root.isDeviceRooted(app));

        PackageInfo su = new PackageInfo();
        su.packageName = "eu.chainfire.supersu";
        shadowOf(app.getPackageManager()).installPackage(su);
        assertTrue(Root.isDeviceRooted(app));
        shadowOf(app.getPackageManager()).removePackage("eu.chainfire.supersu");

        ShadowBuild.setTags("test-keys");
        assertTrue(Root.isDeviceRooted(app));
    }

    @Test
    public void bannedModelsGetNoFingerprint() {
        ShadowBuild.setModel("SM-A500F");
        assertTrue(AppUtil.isBannedPhone());
        ShadowBuild.setModel("Pixel 7");
        assertFalse(AppUtil.isBannedPhone());
    }
}
