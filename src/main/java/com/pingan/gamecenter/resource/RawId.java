/*
 * Single raw constant reporting Type.raw through ResourceType.
 */
package com.pingan.gamecenter.resource;

import com.pingan.jkframe.resource.ResourceType;

/**
 * 游戏中心使用的raw资源
 */
public enum RawId implements ResourceType {
	wlt_app_sign;

	@Override
	public Type getType() {
		return Type.raw;
	}
}
