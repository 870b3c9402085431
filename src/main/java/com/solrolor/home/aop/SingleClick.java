/*
 * Runtime method annotation read by SingleClickAspect; value is the minimum gap in milliseconds
 * between two accepted calls.
 */
package com.solrolor.home.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防止View被重复点击
 *
 * value: 两次点击间隔时间
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SingleClick {
  long value() default 1000;
}
