package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.common.AppContext;

/**
 * The device's OAID (the resettable advertising id of Chinese Android systems), read once from the
 * system and kept for the process. Devices without an OAID service give "".
 */
public class OaidProvider
{
    public static final String TAG = "OaidProvider";

    /** MIUI's id provider, which exposes getOAID(Context). */
    public static final String MIUI_ID_PROVIDER = "com.android.id.impl.IdProviderImpl";

    /** Settings key under which EMUI/Magic UI publish the OAID. */
    public static final String SETTINGS_OAID_KEY = "pps_oaid";

    /** An OAID made only of zeros means the user turned ad tracking off. */
    public static final String ZERO_OAID = "00000000-0000-0000-0000-000000000000";

    public static volatile String oaid;

    public static String getOaid()
    {
        if (oaid == null)
        {
            String value = readOaid(AppContext.getAppContext());
            if (TextUtils.isEmpty(value) || ZERO_OAID.equals(value))
            {
                return "";
            }
            oaid = value;
        }
        return oaid;
    }

    public static String readOaid(Context context)
    {
        if (context == null)
        {
            return "";
        }
        try
        {
            Class<?> clazz = Class.forName(MIUI_ID_PROVIDER);
            Object provider = clazz.newInstance();
            Object value = clazz.getMethod("getOAID", Context.class).invoke(provider, context);
            if (value instanceof String && !TextUtils.isEmpty((String) value))
            {
                return (String) value;
            }
        } catch (Throwable ignored)
        {
            // Not a MIUI system.
        }
        try
        {
            ContentResolver resolver = context.getContentResolver();
            String value = Settings.Global.getString(resolver, SETTINGS_OAID_KEY);
            if (TextUtils.isEmpty(value))
            {
                value = Settings.Secure.getString(resolver, SETTINGS_OAID_KEY);
            }
            return value == null ? "" : value;
        } catch (Throwable e)
        {
            Logger.tag(TAG).error(e, "read oaid error");
            return "";
        }
    }
}
