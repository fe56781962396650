/*
 * Treats a null collection the same as an empty one.
 */
package com.skt.prod.vallemex.mobile.util;

import java.util.Collection;

public class CollectionsUtil {

    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
