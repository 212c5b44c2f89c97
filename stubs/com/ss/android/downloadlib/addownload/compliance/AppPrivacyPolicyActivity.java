// Stand-in for com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity, an activity of the CSJ SDK's app-download library (download jump and
// compliance pages). The placeholder ads download nothing, so it is an empty host activity.
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;

public class AppPrivacyPolicyActivity extends Activity {
}
