package ad.compat;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.we.interfaces.NativeExpressListener;

import ads.AdsLogger;
import ad.express.ExpressAdParams;
import ad.express.ExpressAdRequest2;
import t1.b_2;
import z1.c_2;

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
        // Returns silently on null params, whereas loadNativeExpress reports a null request to its
        // listener.
        if (adParams == null) {
            return;
        }
        c_2 config = new c_2.b_2()
                .C(true)
                .F(adParams.getAdId())
                .H(adParams.getHeight())
                .G(adParams.getWidth())
                .E(adParams.getType())
                .D(adParams.getPosId())
                .v(adParams.isMuted())
                .B(adParams.isAutoPlay())
                .r();
        b_2.c(config);
    }

    /**
     * 加载模板渲染广告
     */
    public static void loadNativeExpress(ExpressAdRequest2 expressAdRequest, final NativeExpressListener expressListener) {
        AdsLogger.debugWithTag(TAG, "云图广告 loadNativeExpress");
        // A null request is reported through onAdFailed and no SDK call is made.
        if (expressAdRequest == null) {
            if (expressListener != null) {
                expressListener.onAdFailed("config is null");
            }
            return;
        }
        c_2 setting = new c_2.b_2()
                .t(expressAdRequest.getSlotKey())
                .u(expressAdRequest.isAllowSkip())
                .C(expressAdRequest.isAllowClick())
                .F(expressAdRequest.getTitle())
                .G(expressAdRequest.getTitleColor())
                .E(expressAdRequest.getDescColor())
                .D(expressAdRequest.getDesc())
                .z(expressAdRequest.getActionColor())
                .y(expressAdRequest.getAction())
                .r();

        CloudSdkManager.loadNativeExpress(expressAdRequest.getActivity(), setting, new com.zalbevan.protocol.sdk.flow.NativeExpressListener() {
            @Override
            public void onLoaded(View view) {
                if (expressListener != null) {
                    // The caller's onAdShow fires as soon as the view loads. The SDK's own onShow
                    // below is ignored, so no separate exposure event reaches the caller.
                    expressListener.onAdShow(view, false);
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onError(CloudError cloudError) {
                if (expressListener != null) {
                    // A null CloudError is replaced by a fixed message.
                    expressListener.onAdFailed(cloudError == null ? "native express request failed" : cloudError.getMessage());
                }
            }

            @Override
            public void onClick(boolean b) {
                if (expressListener != null) {
                    // The click flag is passed through unchanged.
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
