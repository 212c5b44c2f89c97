/*
 * Returns a new StringBuilder seeded with s; a null s appends the text "null".
 */
package stringutil;

public class StringBuilderUtil {
    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder().append(s);
    }
}
