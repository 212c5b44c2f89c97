package com.zalbevan.shell.sdk.setting;

/**
 * The user's location as the host lends it to the ad networks.
 */
public interface ILocationSetting {

    int getType();

    double getLongitude();

    double getLatitude();
}
