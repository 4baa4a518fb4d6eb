// Stand-in for the mini-program SDK (com.jxtv.heracles.hybrid), a host platform that no registry
// serves: it keeps what the app hands it and reports a successful start.
package com.jxtv.heracles.hybrid;

import java.util.ArrayList;
import java.util.List;

public class HeraclesHybridManager {
    /** What a plugin class implements; the SDK creates it with its no-argument constructor. */
    public interface HybridPlugin {
    }

    private static HeraclesHybridManager instance;
    private final List<Class<? extends HybridPlugin>> pluginClasses = new ArrayList<>();
    public final List<HybridPlugin> plugins = new ArrayList<>();
    public final List<Object> dispenses = new ArrayList<>();
    public InitializeParamsBuilder builder;

    public static synchronized HeraclesHybridManager getInstance() {
        if (instance == null) {
            instance = new HeraclesHybridManager();
        }
        return instance;
    }

    /** Whether init() has run. */
    public boolean isInitialized() {
        return builder != null;
    }

    /** Registers a plugin class, created at init(). */
    public HeraclesHybridManager addPlugin(Class<? extends HybridPlugin> pluginClass) {
        pluginClasses.add(pluginClass);
        return this;
    }

    /** Starts the SDK with the builder's parameters and the registered plugins. */
    public void init(InitializeParamsBuilder builder) {
        this.builder = builder;
        for (Class<? extends HybridPlugin> pluginClass : pluginClasses) {
            try {
                plugins.add(pluginClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("plugin " + pluginClass, e);
            }
        }
        builder.initCallback.onSuccess();
        if (builder.appletInitListener != null) {
            builder.appletInitListener.onInitResult(true);
        }
    }

    /** Takes a login or logout dispense. */
    public void dispatch(Object dispense) {
        dispenses.add(dispense);
    }
}
