/*
 * Turns each network reply into success or error: a reply with the success code may be cached and
 * goes to success, and a missing reply, another code or a failure goes to onError. The listener
 * set by setOnErrorListener, when present, takes errors instead of error.
 */
package com.pribevan.xsb_core_net;

import com.core.network.callback.ApiCallback;
import com.google.gson.Gson;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.tencent.mmkv.MMKV;

/**
 * Passes a reply with the success code on as success (caching it when a key is set) and any other
 * reply or failure as an error, to the OnErrorListener when one is set.
 */
public abstract class XSBBaseCallBack<T> implements ApiCallback<RT<T>> {

    public interface OnErrorListener {
        void onError(int code, String errorMessage);
    }

    private OnErrorListener onErrorListener;
    private String cacheKey;

    public abstract void success(T t, boolean isCache);

    public abstract void error(String errorMsg, int code);

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setIsCache(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void onSuccess(RT<T> t) {
        // A null reply is reported with code -1; another code brings the reply's own message and
        // code.
        if (t == null || t.code != CreateTaskFactory.successCode) {
            onError(t == null ? "empty response" : t.message, t == null ? -1 : t.code);
            return;
        }
        if (cacheKey != null) {
            // Saved as the JSON of the whole reply under the key, replacing what was stored
            // before.
            MMKV.defaultMMKV().encode(cacheKey, new Gson().toJson(t));
        }
        // Always false here, as the reply has just come from the network.
        success(t.data, false);
    }

    @Override
    public void onError(String errorMsg, int code) {
        // With a listener set, error is not called at all.
        if (onErrorListener != null) {
            onErrorListener.onError(code, errorMsg);
        } else {
            error(errorMsg, code);
        }
    }

    @Override
    public void onCancel() {
    }
}
