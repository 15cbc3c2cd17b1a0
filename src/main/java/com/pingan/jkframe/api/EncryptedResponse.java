/*
 * Implemented by requests whose reply must pass a named, registered decrypter.
 */
package com.pingan.jkframe.api;

/**
 * 需要解密的返回内容
 * 
 */
public interface EncryptedResponse {

	String getResponseDecrypterName();
	
}
