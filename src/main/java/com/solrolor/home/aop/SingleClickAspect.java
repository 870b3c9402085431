/*
 * AspectJ around-advice that drops a call to a @SingleClick method when it repeats the last
 * accepted call's method and argument text within the annotation's interval. A single last-time
 * and last-tag pair is kept, so a call with a different method or arguments starts a new window.
 */
package com.solrolor.home.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.CodeSignature;

/**
 * 防止快速点击
 */
@Aspect
public class SingleClickAspect {

  /**
   * Aspects are singletons by default, so these fields are shared by all advised methods.
   */
  private long mLastTime;
  private String mLastTag;

  @Pointcut("execution(@com.solrolor.home.aop.SingleClick * *(..))")
  public void method() {

  }

  @Around("method() && @annotation(singleClick)")
  public void aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
    CodeSignature signature = (CodeSignature) joinPoint.getSignature();
    String className = signature.getDeclaringType().getName();
    String methodName = signature.getName();
    // Tag reads Class.method(arg1, arg2) from each argument's toString; null arguments print as
    // null.
    StringBuilder builder = new StringBuilder(className + "." + methodName);
    builder.append("(");
    Object[] args = joinPoint.getArgs();
    for (int i = 0; i < args.length; i++) {
      Object object = args[i];
      if (i == 0) {
        builder.append(object);
      } else {
        builder.append(", ").append(object);
      }
    }
    builder.append(")");
    String tag = builder.toString();
    long time = System.currentTimeMillis();
    // Example: value 1000, last accepted at t=5000 with the same tag; a call at t=5600 is dropped
    // and one at t=6000 runs, since dropped calls never move mLastTime.
    if (time - mLastTime < singleClick.value() && tag.equals(mLastTag)) {
      // 不执行原方法
      return;
    }
    // Recorded before proceeding, so a call that throws still counts as the last accepted click.
    mLastTime = time;
    mLastTag = tag;
    joinPoint.proceed();
  }
}
