/*
 * Marker class that cannot be instantiated; only its Class object is used, as the default of
 * RuntimeType.
 */
package com.pingan.jkframe.data;

/**
 * 表示"无类型"的标记类
 */
public final class Null {
	private Null() {
	}
}
