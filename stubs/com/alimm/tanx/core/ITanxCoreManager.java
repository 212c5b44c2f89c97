// Stand-in for com.alimm.tanx.core.ITanxCoreManager, the Tanx SDK manager behind TanxSdk.getSDKManager():
// it makes ad loaders (null before the SDK is initialised).
package com.alimm.tanx.core;

import android.content.Context;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.ui.TanxSdk;

public class ITanxCoreManager {
    public ITanxAdLoader createAdLoader(Context context) {
        if (context == null || !TanxSdk.isInitialized()) {
            return null;
        }
        return ITanxAdLoader.create(context);
    }
}
