package com.melvinex.core.framework;

import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for MyApplication: a BaseApplication over Robolectric's application,
 * made BaseApplication.instance through attachBaseContext. Tests set BaseApplication.instance back
 * to null when done.
 */
public class TestBaseApplication extends BaseApplication {

    private final boolean debuggable;

    private TestBaseApplication(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public static TestBaseApplication attach(boolean debuggable) {
        TestBaseApplication app = new TestBaseApplication(debuggable);
        app.attachBaseContext(RuntimeEnvironment.getApplication());
        return app;
    }

    @Override public void onLoginExpired() { }
    @Override public void initOnMainProcess() { }
    @Override public void initOnMultiProcess() { }
    @Override public ModuleBridge getModuleBridge() { return null; }
    @Override public boolean isTestEnvironment() { return false; }
    @Override public boolean isDebuggable() { return debuggable; }
    @Override public String getChannelName() { return ""; }
}
