/*
 * Supplies the shared configuration that ApiFactory uses to build API service proxies. It gives
 * the status code that marks an expired user cookie, the paths that need a signed-in user, the
 * headers and query parameters added to requests, and the decryption applied to response strings.
 * One static anonymous config object holds all of this, and create hands it, with the application
 * instance, to ApiFactory.createService for each requested interface. Each provider method builds
 * a fresh map or list, so values such as the session ticket are read at call time.
 */
package com.melvinex.core.api;

import android.os.Build;

import app.network.ApiFactory;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.utils.AesUtils;
import com.melvinex.core.utils.AppContextUtil;
import com.melvinex.core.utils.DeviceInfoUtil;
import com.melvinex.core.utils.OsInfo;
import com.melvinex.core.utils.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.SystemInfo;

import app.session.UserSessionPrefs;

import tracking.ActiveTracker;

public class BaseRequestService {

    /**
     * create reads this public static field when it is called, so a config assigned here before
     * create is the one later services get.
     */
    public static ApiFactory.CommonApiConfig config = new ApiFactory.CommonApiConfig() {

        @Override
        public int getUserCookieExpiredCode() {
            // 401 is the HTTP Unauthorized status; it is the code reported to ApiFactory as
            // meaning the user cookie has expired.
            return 401;
        }

        /**
         * 需要登录的接口
         */
        @Override
        public List<String> getRequireSignInApis() {
            // Entries are path strings such as "/user/v1/history". A new list is built on every
            // call, so a caller that changes the returned list does not affect later calls.
            List<String> requireSignInApis = new ArrayList<>();
            requireSignInApis.add("/serial/v1/list");
            requireSignInApis.add("/serial/v1/draw");
            requireSignInApis.add("/user/v1/history");
            requireSignInApis.add("/user/v1/collect");
            requireSignInApis.add("/event/v1/like");
            requireSignInApis.add("/event/v1/collect");
            requireSignInApis.add("/event/v1/block");

            return requireSignInApis;
        }

        @Override
        public Map<String, String> provideCommonHeaders() {

            // 以下common_params为公参配置
            Map<String, String> commonParams = new HashMap<>();
            commonParams.put("brand", Build.BRAND);
            commonParams.put("model", Build.MODEL);

            commonParams.put("X-DZ-H-OS", OsInfo.getOsName());
            // Appending "" turns the int version code into a String, because the map holds only
            // strings.
            commonParams.put("X-DZ-H-OS-VER-CODE", SystemInfo.getOsVersionCode() + "");
            commonParams.put("X-DZ-H-OS-VER-NAME", SystemInfo.getOsVersionName());

            commonParams.put("X-DZ-H-UID", DeviceInfoUtil.getWlbUid());
            commonParams.put("X-DZ-H-UUID", DeviceInfoUtil.getWlbUUid());
            commonParams.put("X-DZ-H-CHANNEL", PackageUtils.getChannel(AppContextUtil.getApplication()));
            commonParams.put("X-DZ-H-PACKAGE-NAME", PackageUtils.getPackageNameOrEmpty(AppContextUtil.getApplication()));
            commonParams.put("X-DZ-H-APP-VER-CODE", PackageUtils.getVersionCodeString());
            commonParams.put("X-DZ-H-APP-VER-NAME", PackageUtils.getVersionName());
            // App activity is sent as "1" when ActiveTracker reports active and "2" otherwise, not
            // as 0 and 1.
            commonParams.put("X-DZ-H-APP-ACTIVE", ActiveTracker.Companion.isAppActive() ? "1" : "2");
            commonParams.put("X-DZ-H-USER-ACTIVE", ActiveTracker.Companion.getUserActive());

            commonParams.put("X-DZ-H-OS-ROOM-VER-CODE", SystemInfo.getOsRoomVersionCode());
            commonParams.put("X-DZ-H-OS-ROOM-VER-NAME", SystemInfo.getOsRoomVersionName());

            // DEVICE-ID and OA-ID both take getOaid(), so these two headers always carry the same
            // value.
            commonParams.put("X-DZ-H-DEVICE-ID", DeviceInfoUtil.getOaid());
            commonParams.put("X-DZ-H-OA-ID", DeviceInfoUtil.getOaid());
            commonParams.put("X-DZ-H-ANDROID-ID", DeviceInfoUtil.getAndroidId());
            commonParams.put("X-DZ-H-IMEI", DeviceInfoUtil.getImei());
            commonParams.put("X-DZ-H-MAC", DeviceInfoUtil.getMac());
            // The ticket is read from UserSessionPrefs on each call, so a sign-in or sign-out
            // shows up in the next headers built.
            commonParams.put("X-DZ-H-TICKET", UserSessionPrefs.getTicket());

            commonParams.put("NOT","SHORT_PLAY");

            return commonParams;
        }

        // 公共查询参数
        @Override
        public Map<String, String> provideCommonQueryParams() {
            Map<String, String> commonParams = new HashMap<>();
            // Several keys repeat one value: app_version and base_app_version carry the version
            // code, while user_version, version and base_user_version all carry the version name.
            commonParams.put("app_version", PackageUtils.getVersionCodeString());
            commonParams.put("user_version", PackageUtils.getVersionName());
            commonParams.put("version", PackageUtils.getVersionName());

            commonParams.put("base_app_version", PackageUtils.getVersionCodeString());
            commonParams.put("base_user_version", PackageUtils.getVersionName());

            commonParams.put("osv", Build.VERSION.RELEASE + "");
            commonParams.put("os", "Android");

            // cal_channel and channel carry the same channel, and pkgname and packageName the same
            // package name.
            commonParams.put("cal_channel", PackageUtils.getChannel(AppContextUtil.getApplication()));
            commonParams.put("channel", PackageUtils.getChannel(AppContextUtil.getApplication()));
            commonParams.put("pkgname", PackageUtils.getPackageNameOrEmpty(AppContextUtil.getApplication()));
            commonParams.put("packageName", PackageUtils.getPackageNameOrEmpty(AppContextUtil.getApplication()));

            return commonParams;
        }

        /**
         * 解密返回的数据
         */
        @Override
        public String transformDecryption(String baseModel) {
            // The raw response string goes through AesUtils.decrypt, and that result is returned
            // unchanged.
            return AesUtils.decrypt(baseModel);
        }

    };

    /**
     * The returned instance is built by ApiFactory from the application held by BaseApplication
     * and the shared config above. The wildcard parameter lets a subtype's class be passed while
     * the result is typed as T.
     */
    public static <T> T create(Class<? extends T> service) {
        return ApiFactory.createService(BaseApplication.getApplicationInstance(), config, service);
    }


}
