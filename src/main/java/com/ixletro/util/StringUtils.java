/*
 * Null-safe emptiness, blankness and equality checks for strings.
 */
package com.ixletro.util;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text such as three spaces counts as blank.
        return text == null || text.trim().length() == 0;
    }

    public static boolean equals(String a, String b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
