/*
 * Implements every IPushMessageListener callback with an empty body, so custom messages,
 * notification events, registration, connection changes and command, alias, tag and feedback
 * results are received and discarded. An instance can be passed wherever a listener is required,
 * or the class can be subclassed to override only the callbacks that matter.
 */
package app.push2;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCmdMessage;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.interfaces.IPushMessageListener;

public class EmptyPushListener implements IPushMessageListener {
    @Override
    public void onMessage(Context context, MCustomMessage message, PushClientType clientType) {
    }

    @Override
    public void onNotifyMessageArrived(Context context, MNotificationMessage message, PushClientType clientType) {

    }

    @Override
    public void onNotifyMessageOpened(Context context, MNotificationMessage message, PushClientType clientType) {

    }

    @Override
    public void onNotifyMessageDismiss(Context context, MNotificationMessage message, PushClientType clientType) {

    }

    /**
     * The register id is not kept anywhere; code that needs it must override this callback.
     */
    @Override
    public void onRegister(Context context, String registerId, PushClientType clientType) {
    }

    /**
     * The connected flag is ignored, so connection state cannot be read back from this listener.
     */
    @Override
    public void onConnected(Context context, boolean onConnected, PushClientType clientType) {
    }

    @Override
    public void onCommandResult(Context context, MCmdMessage message, PushClientType clientType) {

    }

    @Override
    public void onAliasOperatorResult(Context context, MPushMessage message, PushClientType clientType) {

    }

    @Override
    public void onTagOperatorResult(Context context, MPushMessage message, PushClientType clientType) {

    }

    @Override
    public void onCheckTagOperatorResult(Context context, MPushMessage message, PushClientType clientType) {

    }

    @Override
    public void onFeedbackOperatorResult(Context context, MPushMessage message, PushClientType clientType) {

    }
}
