package com.melvinex.core.utils;

import androidx.annotation.StringRes;

/**
 * String checks and helpers of the core library.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(CharSequence str) {
        return str != null && str.length() > 0;
    }

    /**
     * True when str has at least one character that is not white space.
     */
    public static boolean isNotBlank(CharSequence str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every given string is non-empty; false for no strings at all.
     */
    public static boolean areNotEmpty(CharSequence... strs) {
        if (strs == null || strs.length == 0) {
            return false;
        }
        for (CharSequence str : strs) {
            if (!isNotEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        return isNotEmpty(str) ? str : defaultStr;
    }

    /**
     * String.format that never throws: without arguments, or when the format does not fit them,
     * the format is returned as it is.
     */
    public static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            Trace.logError("StringUtils format \"" + format + "\": " + e.getMessage());
            return format;
        }
    }

    public static String getString(@StringRes int resId) {
        return ResourceUtils.getString(resId);
    }
}
