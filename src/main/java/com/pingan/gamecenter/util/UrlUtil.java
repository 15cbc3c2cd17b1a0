/*
 * Decides whether a URL may be loaded by checking its host against a whitelist kept in shared
 * preferences.
 */
package com.pingan.gamecenter.util;

import com.pingan.gamecenter.data.WhiteList;
import com.pingan.gamecenter.manager.SharedPreferencesManager;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlUtil {

	/**
	 * Non-http(s) URLs always pass, as does any http(s) URL when no whitelist is stored or its
	 * host list is empty. An http(s) URL that fails to parse, matched case-insensitively by the
	 * regex, or that has no host is rejected. Any other URL must match one whitelist entry.
	 */
	public static boolean isAllowedUrl(String url) {
		URI uri = null;
		try {
			uri = new URI(url);

			String scheme = uri.getScheme();

			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				return true;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// 无法解析的http(s)地址无法校验host，不允许；其他scheme同上不校验
			return !url.matches("(?is)https?:.*");
		}

		WhiteList whiteList = SharedPreferencesManager.INSTANCE.getObject(SharedPreferencesManager.SharedPreferencesObject.WHITE_LIST,
				WhiteList.class);
		if (whiteList == null || whiteList.getHost_list() == null || whiteList.getHost_list().isEmpty()) {
			return true;
		}
		String host = uri.getHost();
		if (host == null) {
			return false;
		}
		for (String whiteHost : whiteList.getHost_list()) {
			if (matchesHost(host, whiteHost)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Accepts the host itself or any subdomain, ignoring case and a leading dot in the entry. For
	 * example, ".example.com" accepts "example.com" and "a.Example.com" but not "badexample.com",
	 * because the suffix check requires the dot.
	 */
	private static boolean matchesHost(String host, String whiteHost) {
		if (whiteHost == null || whiteHost.length() == 0) {
			return false;
		}
		String h = host.toLowerCase(java.util.Locale.US);
		String w = whiteHost.toLowerCase(java.util.Locale.US);
		if (w.startsWith(".")) {
			w = w.substring(1);
		}
		return h.equals(w) || h.endsWith("." + w);
	}

}
