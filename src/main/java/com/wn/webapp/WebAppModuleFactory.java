/*
 * Lazily creates and caches per-web-app module objects from a registry of named module factories.
 * One process-wide instance holds the registry, filled in the constructor with a single
 * "jsKitStorage" entry that builds a Storage. It also holds a map from web app name to a
 * JsKitWebAppModules holder. Each holder creates a module on its first request and reuses it after
 * that.
 */
package com.wn.webapp;

import android.content.Context;

import com.wn.webapp.storage.Storage;

import java.util.HashMap;
import java.util.Map;

public class WebAppModuleFactory {

    /**
     * Volatile so that the double-checked locking in getWebAppModuleFactory publishes a fully
     * constructed instance.
     */
    private static volatile WebAppModuleFactory factory;

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static WebAppModuleFactory getWebAppModuleFactory(Context context) {
        if (factory == null) {
            synchronized (WebAppModuleFactory.class) {
                if (factory == null)
                    factory = new WebAppModuleFactory(context);
            }
        }
        return factory;
    }

    /**
     * Creates, if not yet created, every registered module for webAppName and puts each under its
     * registry name. Null modules are skipped, and existing map entries with the same name are
     * overwritten.
     */
    public void addAllRegistedWebAppModulesToMap(String webAppName, Map<String, Object> map) {
        for (String module : webAppModuleFactories.keySet()) {
            Object obj = getJsKitWebAppModule(webAppName, module);
            if (obj != null)
                map.put(module, obj);
        }
    }

    /**
     * The cast is unchecked, so a mismatched T fails with ClassCastException at the caller. An
     * unregistered module name returns null.
     */
    public <T> T getJsKitWebAppModule(String webAppName, String moudleName) {
        JsKitWebAppModules defaultModule = moduleObjectes.get(webAppName);
        if (defaultModule == null) {
            defaultModule = new JsKitWebAppModules(webAppName);
            moduleObjectes.put(webAppName, defaultModule);
        }
        return (T) defaultModule.getModule(moudleName);
    }

    @SuppressWarnings("unchecked")
    private WebAppModuleFactory(Context context) {
        // Keeps the application context rather than the one passed in, because the singleton
        // outlives its first caller.
        this.appContext = context.getApplicationContext();

        webAppModuleFactories.put("jsKitStorage", new ModuleFactory() {
            @Override
            public Object onCreateModule(String tag) {
                return new Storage(appContext, tag);
            }
        });
    }

    /**
     * The tag handed to each factory is the web app name, so app "a" gets a Storage whose host is
     * "a".
     */
    private class JsKitWebAppModules {
        private Map<String, Object> moduleObjectes = new HashMap<String, Object>();
        private String webAppName;

        JsKitWebAppModules(String aWebAppName) {
            webAppName = aWebAppName;
        }

        public Object getModule(String moduleName) {
            Object module = moduleObjectes.get(moduleName);
            if (module == null) {
                ModuleFactory moduleFactory = webAppModuleFactories.get(moduleName);
                if (moduleFactory != null) {
                    // A null from the factory is stored, but it reads back as a miss, so the
                    // factory is called again on the next request.
                    module = moduleFactory.onCreateModule(webAppName);
                    moduleObjectes.put(moduleName, module);
                }
            }
            return module;
        }
    }

    private Map<String, ModuleFactory> webAppModuleFactories = new HashMap<String, ModuleFactory>();
    private Map<String, JsKitWebAppModules> moduleObjectes = new HashMap<String, JsKitWebAppModules>();
    private Context appContext;
}
