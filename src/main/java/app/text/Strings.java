/*
 * Thin static helpers that wrap StringBuilder construction and two-string concatenation.
 */
package app.text;

public final class Strings {
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
