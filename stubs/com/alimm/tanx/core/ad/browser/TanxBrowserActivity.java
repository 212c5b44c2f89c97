// Stand-in for com.alimm.tanx.core.ad.browser.TanxBrowserActivity, the Tanx SDK landing-page browser. The
// stand-in SDK opens no pages of its own, so it is an empty host activity.
package com.alimm.tanx.core.ad.browser;

import android.app.Activity;

public class TanxBrowserActivity extends Activity {
}
