// Stand-in for the network core library (com.core.network), which no registry serves.
package com.core.network.callback;

public interface ApiCallback<T> extends ICallBack<T> {
    void onError(String errorMsg, int code);

    void onCancel();
}
