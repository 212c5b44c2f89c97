package com.galdetix.epermission.callback;

import android.app.Activity;

/**
 * The part of a request that PermissionActivity starts: it asks the system (a runtime permission
 * prompt, or a settings screen opened for a result) from the given activity.
 */
public interface RequestListener {

    void requestPermission(Activity activity);
}
