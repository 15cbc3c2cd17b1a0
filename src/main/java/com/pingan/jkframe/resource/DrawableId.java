/*
 * Names the framework's title-bar drawables, which are looked up by name; getType always reports
 * drawable.
 */
package com.pingan.jkframe.resource;

/**
 * 框架使用的drawable资源
 */
public enum DrawableId implements ResourceType {
	jkframe_title_bar_bg, jkframe_title_bar_thirdparty_bg, jkframe_title_bar_shadow;

	@Override
	public Type getType() {
		return Type.drawable;
	}
}
