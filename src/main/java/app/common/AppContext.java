/*
 * Holds process-wide app values in static fields: the shared Context, user agent strings, channel
 * id, version code and name, and app id. Each value is stored by its setter and returned by its
 * getter without validation. getUserAgent is the one getter with logic. It fetches the agent
 * through ChannelUtils when none is stored, records whether that fetch came back empty, and falls
 * back to the stored fallback string.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import channel.ChannelUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用Context相关的。
 */
public class AppContext {
  @SuppressLint("StaticFieldLeak")
  public static Context appContext;
  
  @SuppressLint("CONTEXT_LEAK")
  public static Context getAppContext(){
    // When no context was registered, a bare Application is created and cached, so a later
    // setAppContext call replaces it.
    if(appContext == null) appContext = new Application();//未初始化时使用空的Application兜底
    return appContext;
  }
  /************************* 值保存相关 *************************/
  //用户代理信息
  public static String userAgent, fallbackUserAgent;
  // 用来记录UA是否取不到
  public static final AtomicBoolean uaMissingFlag = new AtomicBoolean(false);
  //渠道id
  public static String channelId;
  //版本号
  public static int versionCode;
  //版本名称
  public static String appVersionName;
  //应用id
  public static String appId;
  
  public static String getUserAgent(){
    //UA取不到时主动尝试一下
    if(TextUtils.isEmpty(userAgent) && getAppContext() != null){
      try{
        userAgent = ChannelUtils.getUserAgent(getAppContext());
      }catch (Throwable t){
        //获取失败时忽略异常
      }
      // The flag reflects only the ChannelUtils attempt, taken before the fallback below is
      // applied.
      uaMissingFlag.set(TextUtils.isEmpty(userAgent));
    }
    if (TextUtils.isEmpty(userAgent)) {
      // The fallback is stored into userAgent. Once it is non-empty, later calls skip the
      // ChannelUtils retry and leave the flag unchanged; with an empty fallback, every call
      // retries.
      userAgent = fallbackUserAgent;
    }
    return userAgent;
  }
  
  public static String getChannelId() {
    return channelId;
  }
  
  public static int getVersionCode() {
    return versionCode;
  }
  
  public static String getAppVersionName() {
    return appVersionName;
  }

  public static String getAppId() {
    return appId;
  }
  
  public static void setAppContext(Application app){
    appContext = app;
  }
  
  public static boolean isUserAgentMissing() {
    return uaMissingFlag.get();
  }

  public static void setFallbackUserAgent(String fallbackUserAgent) {
    AppContext.fallbackUserAgent = fallbackUserAgent;
  }

  public static void setChannelId(String channelId) {
    AppContext.channelId = channelId;
  }

  public static void setVersionCode(int versionCode) {
    AppContext.versionCode = versionCode;
  }

  public static void setAppVersionName(String appVersionName) {
    AppContext.appVersionName = appVersionName;
  }

  public static void setAppId(String appId) {
    AppContext.appId = appId;
  }
}
