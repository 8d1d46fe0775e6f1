package com.wn.webapp;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Holds one process-wide "PluginHandler" thread, started on first use; the constructors are
 * private, so no instance is ever made.
 */
public class PluginHandlerThread extends HandlerThread {

    private static final HandlerThread handlerThreadInstance = new HandlerThread("PluginHandler");

    private PluginHandlerThread(String name) {
        super(name);
    }

    private PluginHandlerThread(String name, int priority) {
        super(name, priority);
    }

    public static synchronized HandlerThread getHandlerThreadInstance() {
        if (handlerThreadInstance.getState() == Thread.State.NEW) {
            handlerThreadInstance.start();
        }
        return handlerThreadInstance;
    }

    public static Handler defaultHandler() {
        // Each call makes a new Handler on the shared looper.
        return new Handler(getHandlerThreadInstance().getLooper());
    }

    public HandlerThread getHandlerThrad() {
        return this;
    }
}
