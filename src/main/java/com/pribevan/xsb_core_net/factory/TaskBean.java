/*
 * Parks one request while a session is being started: its tag, parameters, task and request code
 * are fixed at construction and never change.
 */
package com.pribevan.xsb_core_net.factory;

import com.core.network.BaseTask;

/**
 * A request kept while the session is being started.
 */
public class TaskBean<V> {
    public final V tag;
    public final Object paramsObject;
    public final BaseTask baseTask;
    public final int netRequestCode;

    public TaskBean(V tag, Object paramsObject, BaseTask baseTask, int netRequestCode) {
        this.tag = tag;
        this.paramsObject = paramsObject;
        this.baseTask = baseTask;
        this.netRequestCode = netRequestCode;
    }
}
