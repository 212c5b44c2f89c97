package com.galdetix.host.library.imp;

import android.content.Context;

import java.io.File;

/**
 * Decrypts a plugin that is shipped encrypted in the app's assets.
 */
public interface IDecryptService {

    boolean isAssetFileEncrypted(Context context, String assetName);

    /**
     * Writes the decrypted asset to out.
     */
    boolean decryptFile(Context context, String assetName, File out);
}
