/*
 * Starts the DJX drama SDK and runs the caller's callback only on success. initAndStart starts DJX
 * at once when TTVfSdk is ready. Otherwise it registers a third-party SDK channel and starts DJX
 * only from that registration's success callback. A failure at either step is only logged, and
 * onStart then never runs.
 */
package drama2;

import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.shell.ThirdSdk;
import com.zalbevan.shell.sdk.CloudSdk;
import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.sdk.djx.DJXSdk;
import com.galdetix.drama.sdk.DramaSdk;

import app.util4.DramaLog;

public class DramaSdkInitializer {
    public static void start(Runnable onStart) {
        startDjx(onStart);
    }

    public static void onDjxStarted(Runnable onStart, boolean isSuccess, String msg) {
        DramaLog.debug("" + isSuccess + "" + msg);
        // A null callback is allowed and is skipped.
        if (isSuccess && onStart != null) {
            onStart.run();
        }
    }

    public static void initAndStart(Runnable onStart) {
        if (TTVfSdk.isSdkReady()) {
            DramaLog.debug("");
            startDjx(onStart);
        } else {
            DramaLog.error("");
            // 先初始化第三方SDK渠道，成功后再启动短剧
            CloudSdk.registerThirdSdkChannels(DramaSdk.getApp(), false, new ThirdSdk.ThirdSdkChannel(10009, new ISdkInitListener() {
                @Override
                public void onFailed(int code, String msg) {
                    DramaLog.error("");
                }

                @Override
                public void onSuccess() {
                    DramaLog.debug("");
                    // Goes through start rather than repeating the readiness check, so a
                    // successful registration leads straight to DJX startup.
                    DramaSdkInitializer.start(onStart);
                }
            }));
        }
    }

    public static void startDjx(Runnable onStart) {

        // The lambda captures onStart so the asynchronous result from DJXSdk reaches onDjxStarted
        // with it.
        DJXSdk.start((isSuccess, msg) -> onDjxStarted(onStart, isSuccess, msg));
    }
}
