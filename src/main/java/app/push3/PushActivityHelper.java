/*
 * Launches the activity named by a fixed class name in a new task and passes the optional bundle
 * under one extra key. A null context is ignored, and any launch failure is only logged.
 */
package app.push3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.push.util.PushLogger;

public class PushActivityHelper {
  public static final String TAG = "PushActivityHelper";

  public static void startMPushActivity(Context context, Bundle bundle) {
    if (context == null) return;
    try {
      Intent intent = new Intent();
      intent.setClassName(context, "com.galdetix.pushlibrary.ui.MPushActivity");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (bundle != null) {
        intent.putExtra("m_push_activity_bundle", bundle);
      }
      context.startActivity(intent);
    } catch (Exception e) {
      PushLogger.debug(TAG + ", startMPushActivity error: " + e.toString());
    }
  }
}
