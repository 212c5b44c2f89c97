/*
 * Creates an API service with no config argument, taking the CommonApiConfig from the
 * application's module bridge and passing the application context to ApiFactory.createService.
 */
package app.network;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.ModuleBridge;
import com.melvinex.core.utils.AppContextUtil;

/**
 * 兼容原本工具内部使用的api接口
 *
 * @deprecated
 */
@Deprecated
public class LegacyApiFactory {
    public static <T> T createApi(Class<? extends T> clazz) {
        ModuleBridge moduleBridge = BaseApplication.getInstance().getModuleBridge();
        ApiFactory.CommonApiConfig apiConfig = null;
        // With no module bridge the config stays null and is passed on as null.
        if (moduleBridge != null) {
            apiConfig = moduleBridge.getCommonApiConfig();
        }
        return ApiFactory.createService(AppContextUtil.getApplication(), apiConfig, clazz);
    }

}
