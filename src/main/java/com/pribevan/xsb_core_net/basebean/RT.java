/*
 * Gson fills these fields by name when CacheObservable reads a cached reply.
 */
package com.pribevan.xsb_core_net.basebean;

/**
 * The server's reply: a code, its message and the data.
 */
public class RT<T> {
    public int code;
    public String message;
    public T data;
}
