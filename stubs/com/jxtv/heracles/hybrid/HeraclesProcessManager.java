// Stand-in for the mini-program SDK (com.jxtv.heracles.hybrid), a host platform that no registry
// serves: it keeps what the app hands it and reports a successful start.
package com.jxtv.heracles.hybrid;

import android.app.Application;

public class HeraclesProcessManager {
    private static final HeraclesProcessManager INSTANCE = new HeraclesProcessManager();
    public Application application;

    public static HeraclesProcessManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
