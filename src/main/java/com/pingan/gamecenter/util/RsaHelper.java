/*
 * Builds one static RSA encrypter from a raw resource in init and reuses it for each encrypt call,
 * so init must run first; the passed context only resolves the resource id.
 */
package com.pingan.gamecenter.util;

import android.content.Context;

import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.encrypt.RsaEncrypter;
import com.pingan.gamecenter.resource.RawId;
import com.pingan.jkframe.resource.ResourceIds;

public class RsaHelper {
	private static RsaEncrypter encrypter;

	private static RsaEncrypter getEncrypter() {

		return encrypter;
	}

	public static String encrypt(String data) {
		return getEncrypter().encrypt(data);
	}

	public static void init(Context context) {
		encrypter = RsaEncrypter.fromStream(SdkInitializer
				.getAppContext()
				.getResources()
				.openRawResource(
						ResourceIds.getResourceId(context, RawId.wlt_app_sign)));
	}
}
