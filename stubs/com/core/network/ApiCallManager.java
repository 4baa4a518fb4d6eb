// Stand-in for the network core library (com.core.network), which no registry serves.
package com.core.network;

import com.core.network.api.ApiCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The calls under way, by the tag their task was given.
 */
public class ApiCallManager {
    private static final ApiCallManager INSTANCE = new ApiCallManager();
    private final Map<Object, List<ApiCall>> calls = new HashMap<>();

    public static ApiCallManager get() {
        return INSTANCE;
    }

    synchronized void add(Object tag, ApiCall call) {
        List<ApiCall> list = calls.get(tag);
        if (list == null) {
            calls.put(tag, list = new ArrayList<>());
        }
        list.add(call);
    }

    synchronized void remove(Object tag, ApiCall call) {
        List<ApiCall> list = calls.get(tag);
        if (list != null && list.remove(call) && list.isEmpty()) {
            calls.remove(tag);
        }
    }

    public synchronized void cancel(Object tag) {
        List<ApiCall> list = calls.remove(tag);
        if (list != null) {
            for (ApiCall call : list) {
                call.cancel();
            }
        }
    }
}
