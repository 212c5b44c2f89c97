package com.jaltetor.upgradecore.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.statistics.StaticsEngine;

import java.io.File;

/**
 * Hands a package to the system installer: an ACTION_VIEW of the package's content URI from the
 * app's FileProvider "PACKAGE.android7.fileprovider" (a file URI before Android 7), readable by the
 * installer. The result (whether the installer could be opened) is reported to StaticsEngine.
 */
public final class ApkInstaller {

    public static final String TAG = "ApkInstaller";
    public static final String AUTHORITY_SUFFIX = ".android7.fileprovider";
    public static final String MIME_APK = "application/vnd.android.package-archive";

    private ApkInstaller() {
    }

    public static boolean install(Context context, File apk, UnityUpdateResponse response) {
        boolean started = false;
        if (context != null && apk != null && apk.isFile()) {
            try {
                Uri uri;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, apk);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(apk);
                }
                intent.setDataAndType(uri, MIME_APK);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                started = true;
            } catch (RuntimeException e) {
                LogUtils.e(TAG, "cannot open the installer", e);
            }
        }
        StaticsEngine.reportInstallResult(response, started);
        return started;
    }
}
