package core;

import android.os.Build;

import java.util.UUID;

import ad.prefs.SpCache;
import app.common.AppContext;
import config.SdkConfig2;
import utils.AdUtils;

/**
 * Device facts the SSP SDK puts into its requests and tracking: its own device id (made once and
 * kept), a hash of it for the media, the oaid, and the handset's OS version and model.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private static final String KEY_DEVICE_ID = "qyid";

    private volatile String qiyiId;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** The SDK's device id: a random id made on first use and stored. */
    public synchronized String getQiyiId() {
        if (qiyiId == null) {
            SpCache cache = SpCache.getInstance(AppContext.getAppContext());
            String stored = cache.getDevString(KEY_DEVICE_ID);
            if (stored.isEmpty()) {
                stored = UUID.randomUUID().toString().replace("-", "");
                cache.putDevString(KEY_DEVICE_ID, stored);
            }
            qiyiId = stored;
        }
        return qiyiId;
    }

    /** The device id hashed with the media's app id, so medias do not share one id. */
    public String getHcid() {
        return AdUtils.md5(getQiyiId() + SdkConfig2.getInstance().getAppId());
    }

    /** The oaid the host gave. */
    public String getOtp() {
        return SdkConfig2.getInstance().getOaid();
    }

    /** OS version. */
    public String getHmv() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** Handset maker and model. */
    public String getHmpm() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
