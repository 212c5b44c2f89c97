/*
 * Resolves resource ids by name and type within a context's own package, and holds the
 * AssetManager of the context it was built with. getInstance lazily creates one shared instance
 * from the first context it receives. Contexts passed to later calls are ignored.
 */
package util.files;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceReader {

    /**
     * Set by initAssets from the constructor, so it reflects the context used when the instance
     * was created.
     */
    public             AssetManager   assetManager;
    public static ResourceReader instance;

    /**
     * @param context 上下文
     */
    public ResourceReader(Context context) {
        initAssets(context);
    }

    /**
     * 获取ResourceReader单例
     * @param context 上下文
     * @return ResourceReader 实例
     */
    public static ResourceReader getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceReader(context);
        }
        return instance;
    }

    /**
     * 根据资源名称和类型获取资源id
     * @param context 上下文
     * @param name 资源名称
     * @param type 资源类型：id,layout,string,drawable
     * @return 资源id，找不到时为0
     */
    public int getResourceId(Context context, String name, String type) {
        DebugLogger.i("ResourceReader", "Get resource type " + type + " " + name);
        ApplicationInfo appInfo = context.getApplicationInfo();

        Resources res = context.getResources();
        // getIdentifier returns 0 when the context's package has no resource with that name and
        // type.
        return res.getIdentifier(name, type, appInfo.packageName);
    }

    public final void initAssets(Context context) {
        assetManager = context.getAssets();
    }

}
