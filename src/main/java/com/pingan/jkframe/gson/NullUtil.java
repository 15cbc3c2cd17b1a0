/*
 * Turns the subtype named in an annotation into a usable class, treating null or the Null marker
 * class as "no subtype".
 */
package com.pingan.jkframe.gson;

import com.google.common.base.Preconditions;
import com.pingan.jkframe.data.Null;

public class NullUtil {
    public static Class<?> resolveSubtype(Class<?> baseClass, Class<?> subClass) {
        if (isNullClass(subClass)) {
            return null;
        }

        // A subtype that does not extend or implement baseClass fails with
        // IllegalArgumentException.
        Preconditions.checkArgument(baseClass.isAssignableFrom(subClass));
        return subClass;
    }

    public static final boolean isNullClass(Class<?> clazz) {
        return clazz == null || clazz.equals(Null.class);
    }
}
