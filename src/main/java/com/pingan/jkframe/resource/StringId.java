/*
 * Names the framework's string resources, and getType reports string.
 */
package com.pingan.jkframe.resource;

/**
 * 框架使用的string资源
 */
public enum StringId implements ResourceType {
	jkframe_app_name;

	@Override
	public Type getType() {
		return Type.string;
	}
}
