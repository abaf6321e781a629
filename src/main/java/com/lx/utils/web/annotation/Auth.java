/*
 * Runtime-retained marker for classes and methods, so it can be read by reflection; isSysMethod
 * defaults to false.
 */
package com.lx.utils.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能描述: 鉴权标记, 由鉴权层读取
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Auth {
    boolean isSysMethod() default false;
}
