/*
 * Builds push clients through their public no-arg constructors. JPUSH maps to JGPushClient, and
 * every other non-null type maps to GTPushClient, which is loaded by name; a third method loads
 * UMPushClient by name. When construction fails, the first two methods turn off the matching
 * enabled flag on PushManager, so PushStatisticState treats that channel as present, and then
 * return null.
 */
package app.push3;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.thirdjguang.client.JGPushClient;

import java.lang.reflect.Constructor;

import app.push.util.PushLogger;

public class PushClientFactory {
  public static final String TAG = "PushClientFactory";

  public static IPushApi createPushClient(PushClientType type) {
    // A null type yields null and no client is created.
    if (type == null) {
      return null;
    }
    if (type == PushClientType.JPUSH) {
      return createJPushClient();
    }
    // Any type other than JPUSH, not just GETUI, falls through to the GTPushClient path.
    return createGTPushClient();
  }


  /**
   * 创建个推Client
   */
  public static IPushApi createGTPushClient() {
    try {
      // Loading by name means a build without this class ends in ClassNotFoundException, which the
      // catch below handles.
      Class clientClass = Class.forName("com.galdetix.push.thirdgetui.client.GTPushClient");
      PushLogger.debug(TAG + ", localClass: " + clientClass);
      Constructor constructor = clientClass.getConstructor();
      constructor.setAccessible(true);
      PushLogger.debug(TAG + ", localConstructor : " + constructor);
      PushLogger.debug(TAG + ", createPushClient type is GTPush");
      return (IPushApi) constructor.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
      // Disabling the channel makes isRegisterIdsExist count its ID as present, so the resubmit
      // check is not held up waiting for it.
      PushManager.getInstance().setGetuiEnabled(false);
      PushLogger.debug(TAG + ", createPushClient GTPush fail");
    }
    return null;
  }

  /**
   * 创建极光Client
   */
  public static IPushApi createJPushClient() {
    try {
      Class clientClass = JGPushClient.class;
      PushLogger.debug(TAG + ", localClass: " + clientClass);
      Constructor constructor = clientClass.getConstructor();
      constructor.setAccessible(true);
      PushLogger.debug(TAG + ", localConstructor : " + constructor);
      PushLogger.debug(TAG + ", createPushClient type is JPush");
      return (IPushApi) constructor.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
      PushManager.getInstance().setJpushEnabled(false);
      PushLogger.debug(TAG + ", createPushClient JPush fail");
    }
    return null;
  }

  public static IPushApi createUMPushClient() {
    try {
      // Unlike the other two factories, no enabled flag is changed on failure here.
      Class clientClass = Class.forName("com.galdetix.push.thirdumeng.client.UMPushClient");
      PushLogger.debug(TAG + ", localClass: " + clientClass);
      Constructor constructor = clientClass.getConstructor();
      constructor.setAccessible(true);
      PushLogger.debug(TAG + ", localConstructor : " + constructor);
      PushLogger.debug(TAG + ", createPushClient type is GTPush");
      return (IPushApi) constructor.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
      PushLogger.debug(TAG + ", createUMPushClient UMPush fail");
    }
    return null;
  }

}
