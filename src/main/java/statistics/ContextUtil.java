package statistics;

import android.content.Context;
import android.view.View;

import app.util2.ChannelInfo;

import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;

import device.identity.UidManager;

public class ContextUtil {

    /**
     * Converts a point to coordinates relative to the view size, rounded to three decimals;
     * {-1, -1} when the view has no size.
     */
    public static float[] toRelativeCoordinates(View view, float rawX, float rawY) {
        float[] floats = new float[2];
        // A null view, or one with zero width or height, returns the -1 pair, so callers must
        // check for it before using the values as fractions. Points outside the view are not
        // clamped and can give values below 0 or above 1.
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            float rawWidth = rawX / (float) view.getWidth();
            float rawHeight = rawY / (float) view.getHeight();
            // Rounds to three decimals by scaling by 1000, rounding to int and scaling back.
            rawWidth = (float) Math.round(rawWidth * 1000.0F) / 1000.0F;
            rawHeight = (float) Math.round(rawHeight * 1000.0F) / 1000.0F;
            floats[0] = rawWidth;
            floats[1] = rawHeight;
            return floats;
        } else {
            floats[0] = -1.0F;
            floats[1] = -1.0F;
            return floats;
        }
    }

    /**
     * These readers only forward context and argument. This class adds no caching, null checks or
     * fallback of its own.
     */
    public static String readUid(Context context, String appKey) {
        return UidManager.getUidWithPermission(context, appKey);
    }

    public static String readAndroidId(Context context, String extra) {
        return DeviceInfoUtil.getCachedAndroidId(context, extra);
    }

    public static String readUuid(Context context, String appKey) {
        return UidManager.loadUuid(context, appKey);
    }

    public static String getChannelName(Context context) {
        return ChannelInfo.getChannel(context,"");
    }

    public static String readIccid(Context context, String extra) {
        return DeviceInfoUtil.getCachedIccid(context, extra);
    }

    public static String readBluetooth(Context context, String extra) {
        return DeviceInfoUtil.getCachedBluetooth(context, extra);
    }

    public static String readMac(Context context, String extra) {
        return DeviceInfoUtil.getCachedMac(context, extra);
    }

    public static String readImsi(Context context, String extra) {
        return DeviceInfoUtil.getCachedImsi(context, extra);
    }

    public static String readMeid(Context context, String extra) {
        return DeviceInfoUtil.getCachedMeid(context, extra);
    }

    public static String readImei2(Context context, String extra) {
        return DeviceInfoUtil.getCachedImei2(context, extra);
    }

    public static String readImei(Context context, String extra) {
        return DeviceInfoUtil.getCachedImei(context, extra);
    }

    public static String readSerial(Context context, String extra) {
        return DeviceInfoUtil.getCachedSerial(context, extra);
    }
}
