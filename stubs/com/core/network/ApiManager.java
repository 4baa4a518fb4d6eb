// Stand-in for the network core library (com.core.network), which no registry serves.
package com.core.network;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base URL that relative api paths are resolved against, and headers sent with every request.
 */
public class ApiManager {
    private static volatile String baseUrl = "";
    static final Map<String, String> HEADERS = new ConcurrentHashMap<>();

    public static boolean isDebuggable() {
        return Log.isLoggable("ApiManager", Log.DEBUG);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * A null value stops sending the header.
     */
    public static void setHeader(String name, String value) {
        if (value == null) {
            HEADERS.remove(name);
        } else {
            HEADERS.put(name, value);
        }
    }
}
