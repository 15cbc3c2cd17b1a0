/*
 * Names one color resource that the framework looks up by name, and getType reports color.
 */
package com.pingan.jkframe.resource;

/**
 * 框架使用的color资源
 */
public enum ColorId implements ResourceType {
	jkframe_title_text;

	@Override
	public Type getType() {
		return Type.color;
	}
}
