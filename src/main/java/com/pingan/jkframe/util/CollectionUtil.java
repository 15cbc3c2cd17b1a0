/*
 * Null-tolerant emptiness check: a null collection and an empty one both count as empty.
 */
package com.pingan.jkframe.util;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionUtil {
	/**
	 * null或空集合都为空
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
