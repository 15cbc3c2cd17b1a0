/*
 * Looks up a resource id by name and type name in the app's own package, through getIdentifier,
 * which returns 0 when no such resource exists.
 */
package com.pingan.jkframe.resource;

import android.content.Context;

// 获取资源id的工具类

public class ResourceIds {
	/**
	 * 获取某资源在R表中的id
	 */
	public static int getResourceId(Context context, ResourceType resourceType) {
		return context.getResources().getIdentifier(resourceType.getName(), resourceType.getType().name(),
				context.getPackageName());
	}
}
