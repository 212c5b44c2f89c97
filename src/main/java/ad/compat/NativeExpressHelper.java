/*
 * Adapts express (template-rendered) ad calls from the host's ExpressAdParams and
 * ExpressAdRequest2 to the cloud SDK. configNativeExpress builds a NativeExpressSetting from size,
 * id and autoplay and stores it through SettingBridge. loadNativeExpress builds its own setting
 * from the slot and colours and passes it straight to CloudSdkManager.loadNativeExpress. The SDK's
 * listener events are then forwarded one by one to the host's NativeExpressListener.
 */
package ad.compat;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.we.interfaces.NativeExpressListener;

import ads.AdsLogger;
import ad.express.ExpressAdParams;
import ad.express.ExpressAdRequest2;
import plugin.bridge.SettingBridge;
import setting.NativeExpressSetting;

/**
 * 模板渲染
 */
public class NativeExpressHelper {

    public static final String TAG = "NativeExpressCompat";
    /**
     * 配置模板渲染广告
     */
    public static void configNativeExpress(ExpressAdParams adParams) {
        AdsLogger.debugWithTag(TAG, "云图广告 configNativeExpress");
        // A null params object is ignored silently and SettingBridge is not called.
        if (adParams == null) {
            return;
        }
        // The setting has no place for the type, position id and mute flag, which are dropped.
        NativeExpressSetting config = new NativeExpressSetting.RewardVideoConfigBuilder()
                .setAdId(adParams.getAdId())
                .setExpressViewAcceptedSize(adParams.getWidth(), adParams.getHeight())
                .setAutoPlay(adParams.isAutoPlay())
                .build();
        SettingBridge.setNativeExpressSetting(config);
    }

    /**
     * 加载模板渲染广告
     */
    public static void loadNativeExpress(ExpressAdRequest2 expressAdRequest, final NativeExpressListener expressListener) {
        AdsLogger.debugWithTag(TAG, "云图广告 loadNativeExpress");
        if (expressAdRequest == null) {
            if (expressListener != null) {
                expressListener.onAdFailed("config is null");
            }
            return;
        }
        // The setting takes the slot and the colours (as #AARRGGBB), and has no place for the
        // skip/click switches and the texts, which are dropped.
        NativeExpressSetting setting = new NativeExpressSetting.RewardVideoConfigBuilder()
                .setAdId(expressAdRequest.getSlotKey())
                .setTitleColor(String.format("#%08X", expressAdRequest.getTitleColor()))
                .setDescColor(String.format("#%08X", expressAdRequest.getDescColor()))
                .setButtonColor(String.format("#%08X", expressAdRequest.getActionColor()))
                .build();

        // The colour strings above come from %08X, which pads to eight hex digits and prints
        // negative ints unsigned: 0x00FF0000 becomes #00FF0000 and -1 becomes #FFFFFFFF. The
        // listener is fully qualified because the host's NativeExpressListener is already imported
        // under the same simple name.
        CloudSdkManager.loadNativeExpress(expressAdRequest.getActivity(), setting, new com.zalbevan.protocol.sdk.flow.NativeExpressListener() {
            @Override
            public void onLoaded(View view) {
                if (expressListener != null) {
                    // A loaded view is reported as shown right away, with false as the second
                    // argument; the SDK's own onShow below is not forwarded.
                    expressListener.onAdShow(view, false);
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onError(CloudError cloudError) {
                if (expressListener != null) {
                    expressListener.onAdFailed(cloudError == null ? "native express request failed" : cloudError.getMessage());
                }
            }

            @Override
            public void onClick(boolean b) {
                if (expressListener != null) {
                    expressListener.onAdClick(b);
                }
            }

            @Override
            public void onClose() {
                if (expressListener != null) {
                    expressListener.onAdClose();
                }
            }
        });
    }
}
