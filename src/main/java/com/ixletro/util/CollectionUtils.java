/*
 * Null-safe emptiness and size checks for collections and arrays.
 */
package com.ixletro.util;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static int sizeOf(Collection<?> collection) {
        // A null collection counts as size 0.
        return collection == null ? 0 : collection.size();
    }
}
