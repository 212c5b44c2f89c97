/*
 * Reads facts about this app and other packages from Android's PackageManager: label, uid, install
 * and update times, version, manifest meta-data and signing certificates. It also launches
 * packages and opens the installer through Intents. Most lookups catch exceptions and fall back to
 * "", 0, false or null, so callers see a default rather than a failure. getPackageInfoWithFlags is
 * the shared lookup behind the time, version and signature-MD5 helpers, and getChannel caches its
 * result in a static field.
 */
package com.melvinex.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.ModuleBridge;

import channel.ChannelUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class PackageUtils {
    public static final String DEFAULT_CHANNEL = "unknown";
    /**
     * Set by getChannel. Once it is non-empty, later calls return it without asking the bridge or
     * ChannelUtils again.
     */
    public static String cachedChannel;

    /**
     * 获取app名称
     */
    public static String getAppName(Context context) {
        // A null context throws inside the try, which prints the exception and returns an empty
        // string.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = context.getApplicationInfo();
            return appInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getUid(Context context) {
        if (context == null) {
            return 0;
        }
        // Returns 0 for a null context or a missing ApplicationInfo.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo != null ? applicationInfo.uid : 0;
    }

    /**
     * Returns a millisecond timestamp from PackageInfo. It is 0 when AppContextUtil reports the
     * context as not alive or when the lookup returns null.
     */
    public static long getFirstInstallTime(Context context) {
        long installTime = 0;
        if (AppContextUtil.isContextAlive(context)) {
            PackageInfo packageInfo = getPackageInfoNoFlags(context);
            if (packageInfo != null) {
                installTime = packageInfo.firstInstallTime;
            }
        }
        return installTime;
    }

    /**
     * Uses the same guards as getFirstInstallTime but reads lastUpdateTime.
     */
    public static long getLastUpdateTime(Context context) {
        long updateTime = 0;
        if (AppContextUtil.isContextAlive(context)) {
            PackageInfo packageInfo = getPackageInfoNoFlags(context);
            if (packageInfo != null) {
                updateTime = packageInfo.lastUpdateTime;
            }
        }
        return updateTime;
    }

    /**
     * Reads this app's first signing certificate, takes its signature algorithm name from
     * getSignatureAlgorithm, and returns md5String of that name. Any exception returns null.
     */
    public static String getSignatureHash(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] mSignature = packageInfo.signatures;
            return DigestUtils.md5String(getSignatureAlgorithm(mSignature[0].toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a manifest meta-data value as text. A string value is returned as is; otherwise
     * getInt supplies the number, so an integer 7 becomes "7". A key holding some other type
     * yields "0", because getInt defaults to 0. A null context, empty key, absent key or any
     * failure gives an empty string.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo metaInfo = packageManager
                    .getApplicationInfo(getPackageNameOrEmpty(context), PackageManager.GET_META_DATA);
            if (metaInfo != null && metaInfo.metaData != null && metaInfo.metaData
                    .containsKey(key)) {
                String value = metaInfo.metaData.getString(key);
                if (TextUtils.isEmpty(value)) {
                    value = metaInfo.metaData.getInt(key) + "";
                }
                return value;
            }
        } catch (Exception ex) {
            return "";
        }

        return "";
    }

    public static PackageInfo getPackageInfoNoFlags(Context context) {
        return getPackageInfoWithFlags(context, 0);
    }

    /**
     * Shared lookup for this app's own package, where flag requests extra data such as
     * GET_SIGNATURES. A null context or an unresolvable package returns null instead of throwing.
     */
    public static PackageInfo getPackageInfoWithFlags(Context context, int flag) {
        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getPackageInfo(context.getPackageName(), flag);
        } catch (Exception ex) {
            // Ignore.
        }

        return info;
    }

    /**
     * Returns the packageName that PackageManager reports for the context's own name. A failed
     * lookup prints the exception and gives an empty string rather than the context's name.
     */
    public static String getPackageNameOrEmpty(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses the APK file at apkPath without installing it. If the file cannot be parsed,
     * getPackageArchiveInfo returns null and the result stays empty.
     */
    public static String getArchivePackageName(Context context, String apkPath) {
        String packageName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageName;
    }

    /**
     * Appends the char-string form of every signing certificate in array order, with no separator.
     * Any failure returns an empty string.
     */
    public static String getSignatureChars(Context context) {
        if (context == null) {
            return "";
        }
        String packageName = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] sigs = packageInfo.signatures;

            StringBuffer result = new StringBuffer();
            for (Signature sig : sigs) {
                result.append(sig.toCharsString());
            }
            return result.toString();
        } catch (Exception e) {
            // Ignore for PackageManager.NameNotFoundException etc
        }
        return "";
    }

    /**
     * 获取签名的MD5
     */
    public static String getSignatureMd5Hex(Context context) {
        // Takes the MD5 of the first certificate's raw bytes through DigestUtils.md5Bytes, whereas
        // getSignatureHash hashes only the algorithm name. It returns an empty string when package
        // info is null.
        PackageInfo packageInfo = getPackageInfoWithFlags(context, PackageManager.GET_SIGNATURES);
        String signMd5Hex = "";
        if (packageInfo != null) {
            Signature sig = packageInfo.signatures[0];
            signMd5Hex = DigestUtils.md5Bytes(sig.toByteArray());
        }

        return signMd5Hex;
    }

    /**
     * Resolution order is: the cached non-empty value, then a non-empty forced channel from the
     * ModuleBridge, then ChannelUtils with DEFAULT_CHANNEL as the fallback. Whichever source
     * answers is cached, but an empty result is looked up again on the next call.
     */
    public static String getChannel(Context context) {
        if (StringUtils.isNotEmpty(cachedChannel)) {
            return cachedChannel;
        }

        // BaseApplication.getInstance() must already return an instance, because it is
        // dereferenced directly.
        ModuleBridge moduleBridge = BaseApplication.getInstance().getModuleBridge();
        String forceChannel = null;
        if (moduleBridge != null) {
            forceChannel = moduleBridge.getForceChannel();
        }
        if (StringUtils.isNotEmpty(forceChannel)) {
            cachedChannel = forceChannel;
        } else {
            cachedChannel = ChannelUtils.getChannelWithDefault(context, DEFAULT_CHANNEL);
        }
        return cachedChannel;
    }

    /**
     * Points sourceDir and publicSourceDir at the archive path, so loadIcon reads resources from
     * that uninstalled APK. It returns null when the file cannot be parsed, and exceptions here
     * are not caught.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo != null) {
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                return appInfo.loadIcon(pm);
            }
        }
        return null;
    }

    /**
     * Returns 0 when package info cannot be read, and getVersionCodeString turns that 0 into an
     * empty string.
     */
    public static int getVersionCode() {
        Context context = BaseApplication.getApplicationInstance();
        PackageInfo info = getPackageInfoNoFlags(context);
        if (info != null) {
            return info.versionCode;
        } else {
            return 0;
        }
    }

    public static String getVersionCodeString() {
        int versionCode = getVersionCode();
        if (versionCode == 0) {
            return "";
        } else {
            return String.valueOf(versionCode);
        }
    }

    /**
     * Only a failed lookup maps to an empty string; versionName itself can still be null when the
     * manifest declares none.
     */
    public static String getVersionName() {
        Context context = BaseApplication.getApplicationInstance();
        PackageInfo info = getPackageInfoNoFlags(context);
        if (info != null) {
            return info.versionName;
        } else {
            return "";
        }
    }

    /**
     * Opens the system installer through a FileProvider content URI under the authority "<app
     * package>.android7.fileprovider". That authority must match a provider declared in the
     * manifest, or getUriForFile throws and the error is only printed. The URI grants let the
     * installer open the file, and FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity
     * context.
     */
    public static void installApk(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri;
            String authority = AppContextUtil.getApplication().getPackageName()
                    + ".android7.fileprovider";
            uri = FileProvider.getUriForFile(context, authority, file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void installApkFromPath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }

        installApk(context, new File(path));
    }

    /**
     * Returns true only when PackageManager resolves pkgName and reports the same name back. An
     * unknown package throws NameNotFoundException, which is printed and yields false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean success = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            String myPackageName = packageInfo.packageName;
            if (!TextUtils.isEmpty(myPackageName) && myPackageName.equals(pkgName)) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Reports only whether a GET_ACTIVITIES lookup of pkg succeeds, without printing errors. An
     * empty name or null context returns false.
     */
    public static boolean isPackageAvailable(String pkg, Context context) {
        if (TextUtils.isEmpty(pkg) || context == null) {
            return false;
        }

        PackageManager pkgManager = context.getPackageManager();
        try {
            pkgManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Tests FLAG_EXTERNAL_STORAGE in the installed app's flags, and any lookup failure returns
     * false.
     */
    public static boolean isOnExternalStorage(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses rawCert as an X.509 certificate and returns its signature algorithm name, logging the
     * public key, serial number and subject at verbose level. A CertificateException yields an
     * empty string. Other runtime exceptions are not caught here and reach the caller.
     */
    public static String getSignatureAlgorithm(byte[] rawCert) {
        String sigName = "";

        String pubKey = null;
        String sigNumber = null;

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream certStream = new ByteArrayInputStream(rawCert);
            X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(certStream);
            pubKey = x509Cert.getPublicKey().toString();
            sigNumber = x509Cert.getSerialNumber().toString();

            sigName = x509Cert.getSigAlgName();

            Trace.logVerbose("signName:" + sigName);
            Trace.logVerbose("pubKey:" + pubKey);
            Trace.logVerbose("signNumber:" + sigNumber);
            Trace.logVerbose("subjectDN:" + x509Cert.getSubjectDN().toString());
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return sigName;
    }

    /**
     * Starts the package's launcher activity in a new task, and does nothing when the package has
     * no launch intent.
     */
    public static void launchApp(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return;
        }

        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
