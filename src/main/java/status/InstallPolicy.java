package status;

import config.SdkConfig2;

/**
 * Whether installs the SDK only infers (install event types 0 and 5: seen in the installed apps
 * rather than from its own download) may be reported: only when the host lets the SDK read the
 * installed apps (QyCustomMade.alist).
 */
public class InstallPolicy {

    public static boolean isAllowed() {
        return SdkConfig2.getInstance().canReadAppList();
    }
}
