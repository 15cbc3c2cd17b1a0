/*
 * Pairs a resource name with its Android type so that resources can be found by name at runtime.
 */
package com.pingan.jkframe.resource;

/**
 * 按名称查找的资源: 名称和类型
 */
public interface ResourceType {

	/**
	 * Android资源类型, 名称即R中的类型名
	 */
	enum Type {
		drawable, string, raw, color, dimen, mipmap
	}

	/**
	 * 枚举常量的名称, 与资源名相同
	 */
	String name();

	/**
	 * Enums provide name() themselves, so for them getName returns the constant's name.
	 */
	default String getName() {
		return name();
	}

	Type getType();
}
