/*
 * Implements every NativeExpressListener callback with an empty body, so show, load, click, error
 * and close events are all accepted and ignored.
 */
package adcallback;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;

public class NoOpNativeExpressListener implements NativeExpressListener {
    @Override
    public void onShow() {

    }

    @Override
    public void onLoaded(View adView) {

    }

    @Override
    public void onClick(boolean isDirectDownload) {

    }

    @Override
    public void onError(CloudError adError) {

    }

    @Override
    public void onClose() {

    }
}
