/*
 * Tells the push SDK that a notification was opened, finding cn.jpush.android.api.JPushInterface
 * by reflection at call time. Any failure, such as a missing class or method, is printed and then
 * swallowed, so callers never see an exception.
 */
package fenvedex;

import android.content.Context;

public class PushReporter {

    public static void reportOpened(Context context, String notificationId) {
        try {
            Class<?> jpushInterface = Class.forName("cn.jpush.android.api.JPushInterface");
            // invoke is given a null receiver, so this only works if reportNotificationOpened is
            // static; otherwise the thrown exception ends in the catch below.
            jpushInterface
                    .getMethod("reportNotificationOpened", Context.class, String.class)
                    .invoke(null, context, notificationId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void reportOpenedWithType(Context context, String notificationId, byte type) {
        try {
            Class<?> jpushInterface = Class.forName("cn.jpush.android.api.JPushInterface");
            // The lookup asks for primitive byte.class, and invoke unboxes the boxed type argument
            // to match it.
            jpushInterface
                    .getMethod("reportNotificationOpened", Context.class, String.class, byte.class)
                    .invoke(null, context, notificationId, type);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
