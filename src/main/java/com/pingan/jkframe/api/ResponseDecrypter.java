/*
 * Named text transform applied to reply bodies before JSON parsing.
 */
package com.pingan.jkframe.api;

public interface ResponseDecrypter {

	String getName();

	String decrypt(String text);

}
