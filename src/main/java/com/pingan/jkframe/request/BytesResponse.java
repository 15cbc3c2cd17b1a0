/*
 * Response that holds raw bytes. The array is stored as passed, not copied, and stays null after
 * the no-argument constructor.
 */
package com.pingan.jkframe.request;

/**
 * 以原始字节保存的应答, 例如图片
 */
public class BytesResponse extends Response {
	private byte[] bytes;

	public BytesResponse() {
	}

	public BytesResponse(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
