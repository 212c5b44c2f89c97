/*
 * Tells the DJX SDK it may not use phone-state information.
 */
package drama2;

import com.bytedance.sdk.djx.IDJXPrivacyController;

public class DjxPrivacyController extends IDJXPrivacyController {
    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }
}
