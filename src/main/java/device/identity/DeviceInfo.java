/*
 * Holds a snapshot of device identifier strings plus the Build.DEVICE name, filled by fromContext
 * from ContextUtil readers with "" as each default. It implements IJsonAble, exposes the fields
 * both publicly and through getters, and equals compares all eight fields.
 */
package device.identity;

import android.content.Context;
import android.os.Build;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import statistics.ContextUtil;

/**
 * ID数据
 * <p/>
 */
public class DeviceInfo implements IJsonAble {

    public String imei;
    public String imsi;
    public String mac;
    public String androidId;
    public String network;
    public String carrier;
    public String osVersion;
    public String device;

    /**
     * Returns null for a null context. Otherwise it builds a new instance on every call with no
     * caching, and each field takes whatever the ContextUtil reader on its line returns.
     */
    public static DeviceInfo fromContext(Context context) {
        if (context == null) {
            return null;
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.imei = ContextUtil.readImei(context, "");
        deviceInfo.imsi = ContextUtil.readImei2(context, "");
        deviceInfo.mac = ContextUtil.readMeid(context, "");
        deviceInfo.androidId = ContextUtil.readMac(context, "");
        deviceInfo.network = ContextUtil.readBluetooth(context, "");
        deviceInfo.carrier = ContextUtil.readAndroidId(context, "");
        deviceInfo.osVersion = ContextUtil.readSerial(context, "");
        // device is the only field read straight from Build instead of through ContextUtil.
        deviceInfo.device = Build.DEVICE;

        return deviceInfo;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getNetwork() {
        return network;
    }

    public String getDevice() {
        return device;
    }

    public String getImei() {
        return imei;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof DeviceInfo) {
            DeviceInfo deviceInfo = (DeviceInfo) o;
            // Two instances are equal only when all eight strings match, with the other object's
            // fields as the receivers of each equals call.
            return deviceInfo.imei.equals(this.imei)
                    && deviceInfo.imsi.equals(this.imsi)
                    && deviceInfo.mac.equals(this.mac)
                    && deviceInfo.androidId.equals(this.androidId)
                    && deviceInfo.network.equals(this.network)
                    && deviceInfo.osVersion.equals(this.osVersion)
                    && deviceInfo.device.equals(this.device)
                    && deviceInfo.carrier.equals(this.carrier);
        }
        return false;
    }

    public String getImsi() {
        return imsi;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getMac() {
        return mac;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
