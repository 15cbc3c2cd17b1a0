/*
 * Immutable string identifier. Subclasses give each kind of id its own type while sharing the
 * stored text.
 */
package com.pingan.jkframe.data;

import java.io.Serializable;

/**
 * 以字符串表示的id, Gson中由IdAdapter读写
 */
public abstract class BaseId implements Serializable {
	private final String id;

	protected BaseId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
