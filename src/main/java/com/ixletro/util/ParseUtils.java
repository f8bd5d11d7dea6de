/*
 * Parses numbers from text and falls back to a default instead of throwing.
 */
package com.ixletro.util;

public class ParseUtils {

    public static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static long parseLong(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
