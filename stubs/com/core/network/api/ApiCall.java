// Stand-in for the network core library (com.core.network), which no registry serves.
package com.core.network.api;

import java.net.HttpURLConnection;

/**
 * One request under way; cancel() drops its result and closes its connection.
 */
public class ApiCall {
    volatile boolean cancelled;
    volatile HttpURLConnection connection;

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
