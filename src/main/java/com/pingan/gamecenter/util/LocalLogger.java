/*
 * Holds a debug flag, computed once at class load, that is true whenever the API type is not
 * "prod".
 */
package com.pingan.gamecenter.util;

import com.pingan.jkframe.api.ApiMetaRegistry;

public class LocalLogger {
	
	private static final boolean isDebug = !"prod".equals(ApiMetaRegistry.getApiType());
}
