/*
 * Holds the process-wide login state in static fields and mirrors each login and logout to a
 * plugin through its ILoginBridge. The bridge is looked up from the PluginClient registered with
 * setPluginClient. Local state is updated first and the plugin is notified second. If no client is
 * set at that moment, only local state changes and the plugin is not told later.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.ILoginBridge;
import com.galdetix.host.library.PluginClient;

/**
 * Login state lives in static fields. loginInfo stays null until the first login, so getLoginInfo
 * returns null before any login.
 */
public class LoginManager {

    public static LoginInfo loginInfo;
    public static PluginClient pluginClient;

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }


    public static void setPluginClient(PluginClient pluginClient){
        LoginManager.pluginClient = pluginClient;
    }

    public static PluginClient getPluginClient(){
        return pluginClient;
    }


    public static void login(String passId, boolean isTourist) {
        // LoginInfo is created on the first login and then reused, so later logins overwrite the
        // same instance.
        if (loginInfo == null){
            loginInfo = new LoginInfo();
        }
        loginInfo.login(passId, isTourist);
        notifyPluginLogin(passId, isTourist);
    }


    public static void notifyPluginLogin(String passId, boolean isTourist) {
        PluginClient pluginClient = getPluginClient();
        if (pluginClient != null) {
            // The bridge is looked up on every call rather than cached. If either lookup step
            // returns null, the notification is skipped silently.
            ILoginBridge iLoginBridge = pluginClient.obtainPluginBridge(ILoginBridge.KEY, ILoginBridge.class);
            if (iLoginBridge != null) {
                iLoginBridge.login(passId, isTourist);
            }
        }
    }

    public static void logout() {
        // Logout clears the fields but keeps the LoginInfo object, so getLoginInfo stays non-null
        // once any login has happened.
        if (loginInfo != null) {
            loginInfo.logout();
        }
        PluginClient pluginClient = getPluginClient();
        if (pluginClient != null) {
            ILoginBridge iLoginBridge = pluginClient.obtainPluginBridge(ILoginBridge.KEY, ILoginBridge.class);
            if (iLoginBridge != null) {
                iLoginBridge.logout();
            }
        }
    }

    public static boolean isFirstInstall(){
        PluginClient pluginClient = getPluginClient();
        if (pluginClient != null) {
            return pluginClient.isFirstInstall();
        }
        // Without a plugin client this reports false.
        return false;
    }

    /**
     * Implements ILoginBridge so the local state accepts the same login and logout calls that are
     * forwarded to the plugin.
     */
    public static class LoginInfo implements ILoginBridge {

        public String passId = "";
        public boolean isTourist = false;

        public String getPassId() {
            return passId;
        }

        public boolean isTouristUser() {
            return isTourist;
        }

        @Override
        public void login(String passId, boolean isTourist) {
            this.passId = passId;
            this.isTourist = isTourist;
        }

        @Override
        public void logout() {
            passId = "";
            isTourist = false;
        }
    }
}
