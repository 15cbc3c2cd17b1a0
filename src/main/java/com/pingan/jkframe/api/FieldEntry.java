/*
 * Holds one request parameter's name and value together with the annotation type that produced it.
 * Sorting a list of entries orders them by name.
 */
package com.pingan.jkframe.api;

import org.apache.http.NameValuePair;

import java.lang.annotation.Annotation;

/**
 * 一个带注解字段的名称和值; 按名称排序(签名顺序)
 */
public class FieldEntry implements NameValuePair, Comparable<FieldEntry> {
	private final Class<? extends Annotation> fieldType;
	private String name;
	private String value;

	public FieldEntry(Class<? extends Annotation> fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * FormField, FileField 或 PathField
	 */
	public Class<? extends Annotation> getFieldType() {
		return fieldType;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int compareTo(FieldEntry another) {
		// Plain String order by UTF-16 code units, so upper case sorts first: "Zip" comes before
		// "age". Both names must be set before sorting, otherwise this throws
		// NullPointerException.
		return name.compareTo(another.name);
	}
}
