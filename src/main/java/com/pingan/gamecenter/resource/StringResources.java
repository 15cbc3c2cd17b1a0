/*
 * Resolves a StringId to text through the application context from SdkInitializer, formatting only
 * when arguments are given.
 */
package com.pingan.gamecenter.resource;

import android.content.Context;

import com.pingan.gamecenter.SdkInitializer;
import com.pingan.jkframe.resource.ResourceIds;

/**
 * 按StringId名称取游戏中心的文字资源，有参数时按格式填充
 */
public class StringResources {

	public static String getString(StringId id, Object... args) {
		Context context = SdkInitializer.getAppContext();
		int resId = ResourceIds.getResourceId(context, id);
		// With no arguments the plain string is returned, so a literal percent sign in the text is
		// not parsed as a format.
		return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
	}

	public static String getFormattedString(StringId id, Object... args) {
		// Delegates unchanged, so the two methods behave the same.
		return getString(id, args);
	}
}
