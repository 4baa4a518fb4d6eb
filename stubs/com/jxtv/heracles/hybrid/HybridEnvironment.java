// Stand-in for the mini-program SDK (com.jxtv.heracles.hybrid), a host platform that no registry
// serves: it keeps what the app hands it and reports a successful start.
package com.jxtv.heracles.hybrid;

public enum HybridEnvironment {
    DEV;

    public String baseUrl;
    public String shareBaseUrl;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setShareBaseUrl(String shareBaseUrl) {
        this.shareBaseUrl = shareBaseUrl;
    }
}
