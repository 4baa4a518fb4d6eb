/*
 * Adds cache key and mode to BaseTask, and setters for its response type, file map and JSON flag,
 * so task creation can fill them in.
 */
package com.pribevan.xsb_core_net;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.annotation.MvpNetIsCache;
import com.pribevan.xsb_core_net.basebean.RT;

import java.lang.reflect.Type;
import java.util.Map;

public class XSBBaseTask<T> extends BaseTask<T> {
    private String cacheKey;
    private MvpNetIsCache.CacheMode cacheMode;

    public XSBBaseTask() {
        // Starts as the raw RT class until setReturnType gives the full type, such as RT<String>
        // from Utils.getRawType.
        responseType = RT.class;
    }

    public Type getReturnType() {
        return responseType;
    }

    public void setReturnType(Type returnType) {
        responseType = returnType;
    }

    public void setFilesMap(Map<String, String> filesMap) {
        this.filesMap = filesMap;
    }

    public void setJsonParams(boolean jsonParams) {
        this.jsonParams = jsonParams;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Returns this so that it can be chained.
     */
    public XSBBaseTask<T> setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public MvpNetIsCache.CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(MvpNetIsCache.CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }
}
