/*
 * Names the raw resource that holds the API meta, and getType reports raw.
 */
package com.pingan.jkframe.resource;

/**
 * 框架使用的raw资源
 */
public enum RawId implements ResourceType {
	jkframe_api_meta;

	@Override
	public Type getType() {
		return Type.raw;
	}
}
