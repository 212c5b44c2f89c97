/*
 * Small string helpers: formatting that tolerates failures, distinct-character counting, digit
 * checks and null or empty tests.
 */
package app.util2;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *字符串工具类
 */
public class StringUtils {

    /**
     * 格式化字符串
     */
    public static String format(String format, Object... args) {
        // With no args the format is returned unformatted, so "100%" passes through instead of
        // failing; a format that throws, such as "%d" with a String argument, also returns the raw
        // format.
        if (TextUtils.isEmpty(format) || args == null || args.length <= 0) {
            return format;
        }

        String rst = format;
        try {
            rst = String.format(format, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rst;
    }

    public static int countDistinctChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        // Counts distinct char values: "aab" gives 2, and a surrogate pair counts as two chars.
        HashSet set = new HashSet();
        for (char c : str.toCharArray()) {
            set.add(c);
        }

        return set.size();
    }

    /**
     * 是否数字
     */
    public static boolean isDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // matches() requires every character to be ASCII 0-9; the pattern alone would accept "",
        // but that case already returned false.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

   /**
     *  判空
     */
    public static boolean isAnyEmpty(String... args) {
        // No arguments counts as empty; otherwise this is true as soon as one argument is null or
        // "".
        if (args == null || args.length == 0) {
            return true;
        }

        for (String arg : args) {
            if (isEmpty(arg)) {
                return true;
            }
        }

        return false;
    }
    
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        }

        return false;
    }

    /**
     * null转空字符串
     */
    public static String nullToEmpty(String s){
        return s == null ? "" : s;
    }
}
