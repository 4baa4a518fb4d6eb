/*
 * Marks a result method by netRequestCode, success or failure and whether the result came from the
 * cache, kept at runtime for reflection.
 */
package com.pribevan.xsb_core_net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a request's tag that receives the results of that netRequestCode.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MvpNetResult {
    /**
     * Without a code 0 applies, and isSuccess and isFromCache default to success from the network.
     */
    int netRequestCode() default 0;

    boolean isSuccess() default true;

    boolean isFromCache() default false;
}
