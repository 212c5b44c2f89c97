/*
 * Reads and stores the privacy-consent flag under the key permission_privacy_success. The flag
 * reads false until setPrivacyAgreed(true) is called.
 */
package privacy;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;

public class PrivacyPrefs {

    public static boolean isPrivacyAgreed() {
        return SharedPrefAccessor.getInstance()
                .getBoolean("permission_privacy_success", Boolean.FALSE);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        SharedPrefAccessor.getInstance().saveBoolean("permission_privacy_success", agreed);
    }
}
