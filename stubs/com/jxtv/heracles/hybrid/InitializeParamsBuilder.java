// Stand-in for the mini-program SDK (com.jxtv.heracles.hybrid), a host platform that no registry
// serves: it keeps what the app hands it and reports a successful start.
package com.jxtv.heracles.hybrid;

import android.content.Context;

public class InitializeParamsBuilder {
    public interface InitCallback {
        void onSuccess();

        void onFail(String message);
    }

    public interface AppletInitListener {
        void onInitResult(boolean success);
    }

    public interface DevOrPreAppletEnabler {
        boolean isEnable();
    }

    public final Context context;
    public final String appId;
    public final HybridProjectType projectType;
    public final InitCallback initCallback;
    public HybridEnvironment environment;
    public DevOrPreAppletEnabler devOrPreAppletEnabler;
    public AppletInitListener appletInitListener;
    public String customOAID;

    public InitializeParamsBuilder(Context context, String appId, HybridProjectType projectType, InitCallback initCallback) {
        this.context = context;
        this.appId = appId;
        this.projectType = projectType;
        this.initCallback = initCallback;
    }

    public InitializeParamsBuilder setHybridEnvironment(HybridEnvironment environment) {
        this.environment = environment;
        return this;
    }

    public InitializeParamsBuilder setEnableOpenDevOrPreApplet(DevOrPreAppletEnabler enabler) {
        this.devOrPreAppletEnabler = enabler;
        return this;
    }

    public InitializeParamsBuilder setAppletInitListener(AppletInitListener listener) {
        this.appletInitListener = listener;
        return this;
    }

    public InitializeParamsBuilder setCustomOAID(String customOAID) {
        this.customOAID = customOAID;
        return this;
    }
}
