package core;

import java.util.HashSet;
import java.util.Set;

import app.common.Logger;

/**
 * The apps the system announced installed or removed while the app runs (package broadcasts). The
 * SDK's install checks count an announced install as installed, also where package visibility
 * hides the app from the package manager.
 */
public class PackageTracker {
    private static final PackageTracker INSTANCE = new PackageTracker();

    private final Set<String> added = new HashSet<>();

    public static PackageTracker getInstance() {
        return INSTANCE;
    }

    public void onPackageAdded(String packageName) {
        Logger.log("ssp_package", "added " + packageName);
        synchronized (added) {
            added.add(packageName);
        }
    }

    public void onPackageRemoved(String packageName) {
        Logger.log("ssp_package", "removed " + packageName);
        synchronized (added) {
            added.remove(packageName);
        }
    }

    /** Whether the package was announced installed while the app runs (and not removed since). */
    public boolean wasAdded(String packageName) {
        synchronized (added) {
            return added.contains(packageName);
        }
    }
}
