/*
 * Wraps a Jiguang push message as a BasePush result, exposing the message's sequence and a fixed
 * channel id.
 */
package push.load;

import cn.jpush.android.api.JPushMessage;

import com.zalbevan.common.base.BasePush;

public class JGarbeRioResult extends BasePush {

    public JPushMessage message;

    public JGarbeRioResult(JPushMessage jPushMessage) {
        message = jPushMessage;
    }

    @Override
    public int getSequence() {
        // A null message gives sequence 0.
        if (message != null){
            return message.getSequence();
        }
        return 0;
    }

    @Override
    public int getSdkChannelId() {
        return 10037;
    }
}
