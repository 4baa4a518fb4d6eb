/*
 * Receives the result of a session init; overriding onCancel is optional, as it does nothing by
 * default.
 */
package com.pribevan.xsb_core_net;

import com.pribevan.xsb_core_net.basebean.InitSessionResponse;
import com.pribevan.xsb_core_net.basebean.RT;

public interface InitSessionIdCallBack {
    void onSuccess(RT<InitSessionResponse> t);

    void onError(String errorMsg, int code);

    default void onCancel() {
    }
}
