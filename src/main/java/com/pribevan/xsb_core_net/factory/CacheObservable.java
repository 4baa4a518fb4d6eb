/*
 * Replays one cached server reply. Each subscription reads the JSON stored in MMKV under the key
 * and parses it with Gson into the given type, so a new subscriber always sees the latest stored
 * value.
 */
package com.pribevan.xsb_core_net.factory;

import com.google.gson.Gson;
import com.pribevan.xsb_core_net.basebean.RT;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.NoSuchElementException;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Emits the response cached under the key, parsed into the type, or an error when there is none.
 */
public class CacheObservable<T> extends Observable<RT<T>> {
    private final String cacheKey;
    private final Type type;

    public CacheObservable(String cacheKey, Type type) {
        this.cacheKey = cacheKey;
        this.type = type;
    }

    @Override
    protected void subscribeActual(Observer<? super RT<T>> observer) {
        // fromCallable puts off the read until subscription and turns the missing-key exception
        // into onError.
        Observable.fromCallable(() -> {
            String json = MMKV.defaultMMKV().decodeString(cacheKey);
            if (json == null) {
                throw new NoSuchElementException("no cache for " + cacheKey);
            }
            // The cast is unchecked, so type must describe an RT of T.
            return (RT<T>) new Gson().fromJson(json, type);
        }).subscribe(observer);
    }
}
