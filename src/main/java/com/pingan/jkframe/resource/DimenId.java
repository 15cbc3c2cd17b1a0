/*
 * Names the framework's dimen resources, which are looked up by name; getType always reports
 * dimen.
 */
package com.pingan.jkframe.resource;

/**
 * 框架使用的dimen资源
 */
public enum DimenId implements ResourceType {
	jkframe_titlebar_title_text_size, jkframe_titlebar_title_max_width;

	@Override
	public Type getType() {
		return Type.dimen;
	}
}
