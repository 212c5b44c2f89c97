/*
 * Base for shell ad loaders: each loader gets a random request id, a main-thread Handler and a
 * lock-guarded claim so that only one channel's result is taken. createAdManagerWithCredentials
 * joins AdConfigManager's per-type credentials with the app label into a ShellSdkParam. It then
 * hands that param to CloudAdManagerFactory to get the ad manager.
 */
package com.zalbevan.shell.sdk.direct;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.device.PackageInfoUtils;
import app.util.DigestUtils;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.shell.sdk.direct.entity.ShellAdChannelConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellAdConfigEntity;
import plugin.bridge.CloudAdManagerFactory;

import java.util.Random;

public class ShellBaseLoader {

    public static  final String logTag = "ShellLoader";
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShellAdChannelConfig channelConfig;
    public ShellAdConfigEntity adConfig;

    public boolean requestPending = false;
    public String requestId;

    public ShellBaseLoader() {
        super();
        this.requestId = generateRequestId();
    }

    /**
     * Each character is drawn uniformly from 36 lowercase letters and digits, with a new Random
     * per call. A length of 0 gives "".
     */
    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(chars.length());
            sb.append(chars.charAt(number));
        }
        return sb.toString();
    }

    public static String generateRequestId() {
        // 32 random characters plus the current millisecond time are hashed by
        // DigestUtils.stringMd5, so two ids made in the same millisecond still differ through
        // their random part.
        String randomID = randomString(32) + System.currentTimeMillis();
        return DigestUtils.stringMd5(randomID);
    }

    /**
     * The first channel to succeed wins: it sets requestPending and channelConfig and gets true;
     * a later channel gets false. The check and the set run under the loader's lock.
     */
    public final synchronized boolean claimRequest(ShellAdChannelConfig channel) {
        if (requestPending) {
            return false;
        }
        requestPending = true;
        channelConfig = channel;
        return true;
    }

    public interface RequestCallback<T> {
        void onSuccess(T entity);//response
        void onFailed(CloudError error);//错误码
    }



    public ICloudLoadManager createAdManagerWithCredentials(Context context, int adType) {
        // Returns null without a context. When AdConfigManager has no credentials for this type,
        // empty strings go in their place, so the builder never receives null ids.
        if (context == null) return null;
        AdConfigManager.AppCredentials credentials = AdConfigManager.getInstance().getAppCredentials(adType);
        ShellSdkParam sdkParam = new ShellSdkParam.Builder()
                .setAppName(PackageInfoUtils.getAppLabel(context, context.getPackageName()))
                .setAppId(credentials == null ? "" : credentials.appId)
                .setAppKey(credentials == null ? "" : credentials.appKey)
                .setAppSecret(credentials == null ? "" : credentials.appSecret)
                .setAdType(adType)
                .setContext(context)
                .build();
        return CloudAdManagerFactory.getInstance().createAdManager(adType, sdkParam);
    }

}
