/*
 * Loads native ads through CloudSdkManager and wraps each returned ICloudNative in a
 * CloudDataEntity. The wrapped lists are kept in a static map keyed by the Activity's toString(),
 * so later calls for the same page can reach them. loadNativeAds converts and caches a result only
 * when a callback is given, then passes the list to it. resumeNativeAds reads the cached list and
 * resumes each CloudDataEntity in it. destroyNativeAds removes the entry first and then destroys
 * each CloudDataEntity, so a page's ads are destroyed once when it goes away.
 */
package ad.compat;

import android.app.Activity;
import android.text.TextUtils;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.galdetix.ads.cloudadcompat.flow.entity.CloudDataEntity;
import com.we.bean.DataEntity;
import com.we.interfaces.DataLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import ads.AdsLogger;

/**
 * 原生广告
 */

public class NativeAdManager {
    public static final String TAG = "NativeAdCompat";
    // 广告缓存，按Activity区分
    public static final ConcurrentHashMap<String, List> nativeAdCache = new ConcurrentHashMap<>(3);

    /**
     * 加载原生广告，将返回的广告列表包装成DataEntity对象列表
     * {@link DataLoadListener}
     *
     * @param subSenseIds 子广告位id
     */
    public static void loadNativeAds(final Activity activity, String subSenseIds, final DataLoadListener<List<DataEntity>> callback) {
        AdsLogger.debugWithTag(TAG, "云图广告 loadNative");
        // A null or empty id fails at once, before any SDK request is made.
        if (TextUtils.isEmpty(subSenseIds)) {
            if (callback != null) {
                callback.onFail(new Exception("subSenseIds is empty"));
            }
            return;
        }
        NativeRequestParam param = new NativeRequestParam.NativeRequestParamBuilder()
                .setAdSenseId(subSenseIds)
                .build();
        CloudSdkManager.loadNative(param, new NativeLoadListener() {
            @Override
            public void onLoaded(List<? extends ICloudNative> list) {
                if (callback != null) {
                    // When the SDK returns a null or empty list, convert gives null, so onSuccess
                    // receives null and nothing is cached.
                    List<DataEntity> entityList = convert(list);
                    cacheList(activity,entityList);
                    callback.onSuccess(entityList);
                }
            }

            @Override
            public void onError(CloudError cloudError) {
                if (callback != null) {
                    // A null error still fails the callback, with a fixed message.
                    callback.onFail(new Exception(cloudError == null ? "native ad request failed" : cloudError.getMessage()));
                }
            }
        });
    }

    public static List convert(List list) {
        return toDataEntities(list);
    }

    public static void cacheList(Activity act,List entityList) {
        cacheNativeAds(act, entityList);
    }

    /**
     * Returns null rather than an empty list for null or empty input; otherwise it returns one
     * CloudDataEntity per element, in the SDK's order.
     */
    public static List<DataEntity> toDataEntities(List<? extends ICloudNative> cloudNativeList) {
        if (cloudNativeList == null || cloudNativeList.isEmpty()) {
            return null;
        }
        List<DataEntity> dataEntities = new ArrayList<>();
        for (ICloudNative cloudNative : cloudNativeList) {
            dataEntities.add(new CloudDataEntity(cloudNative));
        }
        return dataEntities;
    }

    /**
     * 缓存当前页面展示的原生广告列表
     */
    public static void cacheNativeAds(Activity activity, List adList) {
        if (activity == null) {
            return;
        }
        // A null adList throws in addAll or when it is copied for put.
        // The catch below then leaves the cache as it was.
        try {
            AdsLogger.debugWithTag(TAG, "cachedNativeAdList CACHE before size:" + nativeAdCache.size());
            List tempList;
            // On a later load for the same Activity, new ads are appended to the stored list in
            // place. The stored list is a copy, so the list earlier handed to onSuccess is not
            // changed.
            if ((tempList = takeCachedAds(activity, false)) != null) {
                AdsLogger.debugWithTag(TAG, "cachedNativeAdList before size:" + tempList.size());
                tempList.addAll(adList);
                AdsLogger.debugWithTag(TAG, "cachedNativeAdList after size:" + tempList.size());
            } else {
                nativeAdCache.put(activity.toString(), new ArrayList(adList));
            }
            AdsLogger.debugWithTag(TAG, "cachedNativeAdList CACHE after size:" + nativeAdCache.size());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已经缓存的原生广告
     *
     * @param remove true 取出并删除缓存；false 只读取，不删除缓存
     * @return 广告对象集合
     */
    public static List takeCachedAds(Activity activity, boolean remove) {
        if (activity == null) {
            return null;
        }
        try {
            if (remove) {
                return nativeAdCache.remove(activity.toString());
            }
            return nativeAdCache.get(activity.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void resumeNativeAds(Activity act) {
        // Reads without removing, so the ads stay cached and can be resumed again on a later call;
        // entries that are not CloudDataEntity are skipped.
        List list = takeCachedAds(act, false);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof CloudDataEntity) {
                ((CloudDataEntity) obj).resume();
                AdsLogger.debugWithTag(TAG, "resume obj:" + obj);
            }
        }
    }

    public static void destroyNativeAds(Activity act) {
        // The entry is removed before anything is destroyed, so a second call for the same
        // Activity finds nothing and destroys nothing twice.
        List list = takeCachedAds(act, true);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof CloudDataEntity) {
                ((CloudDataEntity) obj).destroy();
                AdsLogger.debugWithTag(TAG, "destroy obj:" + obj);
            }
        }
    }
}
