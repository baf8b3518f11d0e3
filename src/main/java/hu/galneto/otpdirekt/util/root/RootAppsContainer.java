/*
 * Holds three fixed lists of display name and package name pairs: root management apps, apps
 * flagged as dangerous, and apps that hide root. CheckRootTask probes each entry against
 * PackageManager. The constructor fills all three lists, so the getters never return null. Each
 * getter returns the same list instance every time, so changes a caller makes to a list stay in
 * this container.
 */
package hu.galneto.otpdirekt.util.root;

import java.util.ArrayList;
import java.util.List;

public class RootAppsContainer {

    private List<RootAppsItem> rootManagementApps;
    private List<RootAppsItem> dangerousApps;
    private List<RootAppsItem> rootCloakingApps;

    public RootAppsContainer() {
        setRootManagementApps();
        setDangerousApps();
        setRootCloakingApps();
    }

    /**
     * Each call replaces the list with a fresh one, so calling it twice leaves no duplicate
     * entries.
     */
    private void setRootManagementApps() {
        rootManagementApps = new ArrayList<>();
        rootManagementApps.add(new RootAppsItem("Superuser", "com.noshufou.android.su"));
        rootManagementApps.add(new RootAppsItem("Superuser Elite", "com.noshufou.android.su.elite"));
        rootManagementApps.add(new RootAppsItem("SuperSU", "eu.chainfire.supersu"));
        rootManagementApps.add(new RootAppsItem("Superuser 2", "com.koushikdutta.superuser"));
        rootManagementApps.add(new RootAppsItem("Superuser 3", "com.thirdparty.superuser"));
        rootManagementApps.add(new RootAppsItem("Superuser (ROOT Manager)", "com.yellowes.su"));
    }

    /**
     * Matches from this list are reported under the isDangerousApps tag, apart from root
     * management matches.
     */
    private void setDangerousApps() {
        dangerousApps = new ArrayList<>();
        dangerousApps.add(new RootAppsItem("ROM Manager", "com.koushikdutta.rommanager"));
        dangerousApps.add(new RootAppsItem("Lucky Patcher", "com.dimonvideo.luckypatcher"));
        dangerousApps.add(new RootAppsItem("Lucky Patcher 2", "com.chelpus.lackypatch"));
        dangerousApps.add(new RootAppsItem("App Quarantine ROOT/FREEZE", "com.ramdroid.appquarantine"));
    }

    /**
     * Matches from this list go under the isRootCloakingApps tag.
     */
    private void setRootCloakingApps() {
        rootCloakingApps = new ArrayList<>();
        rootCloakingApps.add(new RootAppsItem("RootCloak", "com.devadvance.rootcloak"));
        rootCloakingApps.add(new RootAppsItem("Xposed Installer", "de.robv.android.xposed.installer"));
        rootCloakingApps.add(new RootAppsItem("Cydia Substrate", "com.saurik.substrate"));
        rootCloakingApps.add(new RootAppsItem("TempRootRemove", "com.zachspong.temprootremovejb"));
        rootCloakingApps.add(new RootAppsItem("Hide my Root", "com.amphoras.hidemyroot"));
        rootCloakingApps.add(new RootAppsItem("Hide Rooting Lite", "com.formyhm.hideroot"));
    }

    public List<RootAppsItem> getRootManagementApps() {
        return rootManagementApps;
    }

    public List<RootAppsItem> getDangerousApps() {
        return dangerousApps;
    }

    public List<RootAppsItem> getRootCloakingApps() {
        return rootCloakingApps;
    }
}
