/*
 * Marks a Request field holding a local file path; value() overrides the part name, which defaults
 * to the field name.
 */
package com.pingan.jkframe.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 文件字段
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FileField {

	String value() default "";

}
