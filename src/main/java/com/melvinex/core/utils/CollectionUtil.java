package com.melvinex.core.utils;

import java.util.Collection;

/**
 * Collection checks of the core library.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * True when every given collection is non-null and holds at least one element; false for no
     * collections at all.
     */
    public static boolean allNotEmpty(Collection<?>... collections) {
        if (collections == null || collections.length == 0) {
            return false;
        }
        for (Collection<?> collection : collections) {
            if (collection == null || collection.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
