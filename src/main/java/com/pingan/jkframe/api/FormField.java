/*
 * Marks a field as a form parameter. Runtime retention lets reflection read the annotation and its
 * names while a request is built.
 */
package com.pingan.jkframe.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 表单字段
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormField {

	/**
	 * Parameter name in the request; empty means name(), then the Java field name.
	 */
	String value() default "";

	String name() default "";

}
