// Stand-in for com.qumeng.advlib.core.QMCustomControl (Qumeng SDK): the privacy switches and device data the
// host lends the SDK. The defaults allow everything and lend nothing; the stand-in SDK reads no device data.
package com.qumeng.advlib.core;

import android.content.pm.PackageInfo;

import java.util.List;

public abstract class QMCustomControl {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevImsi() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public String getOaid() {
        return null;
    }

    public boolean isCanUseAppList() {
        return true;
    }

    public List<PackageInfo> getAppList() {
        return null;
    }

    public IQLocation getQLocation() {
        return null;
    }
}
