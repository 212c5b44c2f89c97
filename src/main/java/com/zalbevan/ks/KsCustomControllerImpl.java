/*
 * Supplies the ad SDK's KsCustomController with privacy switches and device identifiers taken from
 * the host's ICloudSdkParam map, falling back to the superclass defaults. The constructor reads
 * the map once to fix the location and phone-state flags and to seed the OAID. getOaid and getImei
 * fill their cached strings lazily from the params when empty, fetching the params again on each
 * such call. Overrides without their own logic defer to the superclass.
 */
package com.zalbevan.ks;

import android.location.Location;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.kwad.sdk.api.KsCustomController;

import java.util.HashMap;
import java.util.List;

public class KsCustomControllerImpl extends KsCustomController {
    /**
     * Source of the host params; getParams fetches from it again each time a lazy identifier
     * lookup runs.
     */
    public final ICloudSdkParam sdkParam;
    /**
     * Fixed at construction; canReadLocation and canUsePhoneState return these without consulting
     * the params again.
     */
    public final boolean locationAllowed;
    public final boolean phoneStateAllowed;
    /**
     * Null or empty means not yet resolved, which makes getOaid retry the lookup.
     */
    public String oaid;
    /**
     * Used only when phone-state access is off; stays empty until the params hold a non-empty
     * String under key_imei.
     */
    public String cachedImei;

    public KsCustomControllerImpl(ICloudSdkParam sdkParam) {
        this.sdkParam = sdkParam;
        HashMap<String, Object> params = sdkParam.getParams();
        oaid = getStringParam(params, "key_oaid", super.getOaid());
        // A missing key or a non-Boolean value keeps the superclass default, so a String "true" is
        // ignored.
        locationAllowed = getBooleanParam(params, "key_can_use_location", super.canReadLocation());
        phoneStateAllowed = getBooleanParam(params, "key_can_use_location", super.canUsePhoneState());
        LogUtil.d("KsSdkController", "canUseLocation:" + locationAllowed);
    }

    /**
     * Shared lookup for the typed getters: a null map behaves like an absent key and yields null.
     */
    public final Object getParamValue(HashMap<String, Object> params, String key) {
        if (params != null) {
            return params.get(key);
        }
        return null;
    }

    /**
     * Returns the value only when it is a String; for example an Integer 5 under key_oaid yields
     * defValue.
     */
    public final String getStringParam(HashMap<String, Object> params, String key, String defValue) {
        Object value = getParamValue(params, key);
        if (value instanceof String) {
            return (String) value;
        }
        return defValue;
    }

    /**
     * Null-safe accessor for the lazy getters: a null sdkParam yields null, which getParamValue
     * treats as a missing key.
     */
    public final HashMap<String, Object> getParams() {
        if (sdkParam != null) {
            return sdkParam.getParams();
        }
        return null;
    }

    @Override
    public boolean canReadInstalledPackages() {
        return super.canReadInstalledPackages();
    }

    @Override
    public boolean canReadLocation() {
        return locationAllowed;
    }

    @Override
    public boolean canUseMacAddress() {
        return super.canUseMacAddress();
    }

    @Override
    public boolean canUseNetworkState() {
        return super.canUseNetworkState();
    }

    @Override
    public boolean canUseOaid() {
        return super.canUseOaid();
    }

    @Override
    public boolean canUsePhoneState() {
        return phoneStateAllowed;
    }

    @Override
    public boolean canUseStoragePermission() {
        return super.canUseStoragePermission();
    }

    /**
     * Same rule as getStringParam: only a Boolean instance counts, anything else yields defValue.
     */
    public final boolean getBooleanParam(HashMap<String, Object> params, String key, boolean defValue) {
        Object value = getParamValue(params, key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return defValue;
    }

    @Override
    public String getAndroidId() {
        return super.getAndroidId();
    }

    @Override
    public String getImei() {
        // without phone-state access, fall back to the IMEI passed in by the host app
        if (!phoneStateAllowed) {
            // An empty result is not kept as final: each call made while cachedImei is empty reads
            // key_imei again, returning "" if it is absent.
            if (TextUtils.isEmpty(cachedImei)) {
                cachedImei = getStringParam(getParams(), "key_imei", "");
            }
            return cachedImei;
        }
        // With phone-state access allowed, the SDK's own lookup is used and cachedImei is left
        // untouched.
        return super.getImei();
    }

    @Override
    public String[] getImeis() {
        return super.getImeis();
    }

    @Override
    public List<String> getInstalledPackages() {
        return super.getInstalledPackages();
    }

    @Override
    public Location getLocation() {
        return super.getLocation();
    }

    @Override
    public String getMacAddress() {
        return super.getMacAddress();
    }

    @Override
    public String getOaid() {
        // Same lazy pattern as getImei: a null or empty oaid triggers a new lookup, with the SDK's
        // OAID as fallback.
        if (TextUtils.isEmpty(oaid)) {
            oaid = getStringParam(getParams(), "key_oaid", super.getOaid());
        }
        return oaid;
    }
}
