/*
 * Single mipmap constant reporting Type.mipmap through ResourceType.
 */
package com.pingan.gamecenter.resource;

import com.pingan.jkframe.resource.ResourceType;

/**
 * 游戏中心使用的mipmap资源
 */
public enum MipmapId implements ResourceType {
	app_icon;

	@Override
	public Type getType() {
		return Type.mipmap;
	}
}
