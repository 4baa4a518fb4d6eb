/*
 * Marks an API method for caching, its mode readable at runtime. Without a mode FIRST applies.
 */
package com.pribevan.xsb_core_net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Caches the request's successful response; CreateTaskFactory.createTask reads the mode.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MvpNetIsCache {
    CacheMode cacheMode() default CacheMode.FIRST;

    /**
     * The four modes only get passed on here; XSBBaseTask stores the chosen one for the network
     * code.
     */
    enum CacheMode {
        FIRST, AFTER, ONLY_IF_SUCCESS, ONLY_TO_CACHE
    }
}
