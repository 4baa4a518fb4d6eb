// Stand-in for the network core library (com.core.network), which no registry serves.
package com.core.network.callback;

public interface ICallBack<T> {
    void onSuccess(T t);
}
