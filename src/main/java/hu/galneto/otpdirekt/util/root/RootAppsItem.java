package hu.galneto.otpdirekt.util.root;

/**
 * An app whose presence the root check looks for: its display name and package name.
 */
public class RootAppsItem {
    private final String name;
    private final String packageName;

    public RootAppsItem(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
