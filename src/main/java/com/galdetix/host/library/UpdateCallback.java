package com.galdetix.host.library;

/**
 * The result of a plugin update check: a new version is downloaded (or already present), or
 * there is none / the check failed.
 */
public interface UpdateCallback {

    void onUpdateSuccess();

    void onUpdateFailed();
}
