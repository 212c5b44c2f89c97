/*
 * Static helpers. One maps a touch point to coordinates relative to a view's size. The rest read
 * device identifiers and the channel name by delegating to UidManager, DeviceInfoUtil and
 * ChannelInfo.
 */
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
        // With a zero width or height, float division would give Infinity or NaN. That case, and a
        // null view, takes the {-1, -1} branch instead.
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            float rawWidth = rawX / (float) view.getWidth();
            float rawHeight = rawY / (float) view.getHeight();
            // The value is rounded to three decimals. For example, rawX 100 on a 300-wide view
            // gives 0.33333, which becomes round(333.33) = 333 and then 0.333. Points outside the
            // view give values below 0 or above 1, because nothing clamps them.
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

    public static String readUid(Context context, String defaultUid) {
        return UidManager.getUidWithPermission(context, defaultUid);
    }

    /**
     * This reader and the device readers below forward the caller's default unchanged to the
     * cached getters in DeviceInfoUtil. None of them adds checks of its own.
     */
    public static String readAndroidId(Context context, String defaultValue) {
        return DeviceInfoUtil.getCachedAndroidId(context, defaultValue);
    }

    public static String readUuid(Context context, String defaultUuid) {
        return UidManager.loadUuid(context, defaultUuid);
    }

    public static String getChannelName(Context context) {
        // Unlike the other readers, this one takes no default from the caller and always passes an
        // empty string as the fallback.
        return ChannelInfo.getChannel(context,"");
    }

    public static String readIccid(Context context, String defaultValue) {
        return DeviceInfoUtil.getCachedIccid(context, defaultValue);
    }

    public static String readBluetooth(Context context, String defaultValue) {
        return DeviceInfoUtil.getCachedBluetooth(context, defaultValue);
    }

    public static String readMac(Context context, String defaultValue) {
        return DeviceInfoUtil.getCachedMac(context, defaultValue);
    }

    public static String readImsi(Context context, String defaultValue) {
        return DeviceInfoUtil.getCachedImsi(context, defaultValue);
    }

    public static String readMeid(Context context, String defaultValue) {
        return DeviceInfoUtil.getCachedMeid(context, defaultValue);
    }

    public static String readImei2(Context context, String defaultValue) {
        return DeviceInfoUtil.getCachedImei2(context, defaultValue);
    }

    public static String readImei(Context context, String defaultValue) {
        return DeviceInfoUtil.getCachedImei(context, defaultValue);
    }

    public static String readSerial(Context context, String defaultValue) {
        return DeviceInfoUtil.getCachedSerial(context, defaultValue);
    }
}
