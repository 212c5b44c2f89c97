/*
 * Wraps the host Application as the base context and substitutes the plugin's class loader and
 * resources, plus the plugin's Application once setApplication is called. Each override falls back
 * to the host's own value while the plugin's value is null. getAssets follows the same resources
 * as getResources, so assets and resources always come from one source.
 */
package runtime;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * A plugin's context: the host app's context with the plugin's class loader and resources, and
 * the plugin's own Application once it is created.
 */
public class PluginContext extends ContextWrapper {

    private final ClassLoader classLoader;
    private final Resources resources;
    private final PluginHostBridge hostBridge;
    /**
     * Null until setApplication is called. Until then, getApplicationContext returns the host's
     * application context.
     */
    private Application pluginApplication;

    public PluginContext(Application hostApplication, ClassLoader classLoader, Resources resources,
                         PluginHostBridge hostBridge) {
        super(hostApplication);
        this.classLoader = classLoader;
        this.resources = resources;
        this.hostBridge = hostBridge;
    }

    public void setApplication(Application application) {
        this.pluginApplication = application;
    }

    public PluginHostBridge getHostBridge() {
        return hostBridge;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader != null ? classLoader : super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return resources != null ? resources : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return resources != null ? resources.getAssets() : super.getAssets();
    }

    @Override
    public Context getApplicationContext() {
        return pluginApplication != null ? pluginApplication : super.getApplicationContext();
    }
}
