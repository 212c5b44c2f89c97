/*
 * Small string helpers: a polynomial character hash and a check that treats null and zero length
 * the same way.
 */
package crypto;

import java.util.regex.Pattern;

public class StringUtils {

    public static final Pattern emptyPattern = Pattern.compile("");

    /**
     * A null argument throws NullPointerException at the length call.
     */
    public static int computeHash(String str)
    {
        int h = 0;
        if (str.length() > 0)
        {
            char[] val = str.toCharArray();
            for (int i = 0; i < val.length; i++)
            {
                // int overflow wraps silently; "ab" gives 31*97 + 98 = 3105.
                h = 31* h + val[i];
            }
        }
        return h;
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() <= 0;
    }
}
