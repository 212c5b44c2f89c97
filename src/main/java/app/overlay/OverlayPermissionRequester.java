/*
 * Records the start of an overlay request in PermissionStats, then asks the inherited builder to
 * launch from the activity with request code 1.
 */
package app.overlay;

import android.app.Activity;

import app.permission.PermissionStats;
import app.permission3.PermissionCheckRequest;

public class OverlayPermissionRequester extends PermissionCheckRequest<OverlayPermissionChecker> {

    public OverlayPermissionRequester(OverlayPermissionChecker builder) {
        super(builder);
    }

    @Override
    public void requestPermission(Activity activity) {
        PermissionStats.requestWindowStart(context);
        builder.requestPermission(activity, 1);
    }
}
