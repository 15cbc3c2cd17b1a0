/*
 * Class-level annotation, readable at runtime, that names a subtype class for the annotated type.
 */
package com.pingan.jkframe.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注类的运行时子类型, Null表示没有
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RuntimeType {
	/**
	 * Null.class stands for "none", because an annotation value cannot be null.
	 */
	Class<?> value() default Null.class;
}
