/*
 * Builds a new SimpleDateFormat on each call and formats the current time in milliseconds with it.
 */
package app.push.util;

import java.text.SimpleDateFormat;

public class TimeUtils {

    public static String formatNow() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "");
        return formatter.format(System.currentTimeMillis());
    }
}
