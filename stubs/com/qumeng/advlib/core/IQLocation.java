// Stand-in for com.qumeng.advlib.core.IQLocation (Qumeng SDK): a location the host lends the SDK.
package com.qumeng.advlib.core;

public interface IQLocation {
    int getType();

    double getLongitude();

    double getLatitude();
}
