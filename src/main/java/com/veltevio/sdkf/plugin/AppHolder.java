/*
 * Keeps one lazily created holder that owns the loaded plugin API. loadPlugin builds a
 * DexClassLoader over the plugin file, creates the entry class through its no-argument constructor
 * and stores it. It then calls GPApiImpl.resetQueues so that waiting calls can proceed. Readiness
 * and lookup both rest on that one stored reference.
 */
package com.veltevio.sdkf.plugin;

import android.content.Context;
import android.util.Log;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.api.GPApiImpl;
import com.veltevio.sdkf.storage.StoragePaths;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads the login/payment plugin and hands out its API once loaded.
 */
public class AppHolder {
    /** The plugin's entry class, an implementation of IGPApi. */
    static final String PLUGIN_API_CLASS = "com.veltevio.plugin.GPPluginApi";

    /**
     * Created under the class lock in getInstance; init only forces that creation.
     */
    private static AppHolder instance;
    /**
     * Volatile, so a plugin stored by the loading thread is seen by threads that call isApiReady
     * or getApi without locking.
     */
    private volatile IGPApi pluginApi;

    public static void init(Context context) {
        getInstance();
    }

    public static synchronized AppHolder getInstance() {
        if (instance == null) {
            instance = new AppHolder();
        }
        return instance;
    }

    /**
     * Loads the plugin's entry class through a class loader over the plugin file, then wakes the
     * calls that wait for it. A failed load leaves every API not ready.
     */
    public void loadPlugin(File pluginFile) {
        try {
            // The optimized directory comes from StoragePaths, so initPaths has to run first. The
            // parent is this class's loader, so IGPApi resolves to the host's type inside the
            // plugin and the cast below can succeed.
            ClassLoader loader = new DexClassLoader(pluginFile.getPath(),
                    StoragePaths.optimizedDir.getPath(), null, AppHolder.class.getClassLoader());
            // A missing file or class, an entry class with no public no-argument constructor, or
            // one that is not an IGPApi all land in the catch.
            pluginApi = (IGPApi) loader.loadClass(PLUGIN_API_CLASS).getConstructor().newInstance();
            Log.i("GPApi", "plugin loaded: " + pluginFile.getName());
        } catch (Exception e) {
            Log.e("GPApi", "plugin load failed", e);
            // Returning here skips resetQueues, so calls waiting for the plugin are not woken.
            return;
        }
        // Runs only after pluginApi is set, so any code woken here already sees isApiReady return
        // true.
        GPApiImpl.getInstance().resetQueues();
    }

    /**
     * Every API of the plugin is ready once the plugin is loaded.
     */
    public boolean isApiReady(String name) {
        return pluginApi != null;
    }

    /**
     * Returns null until loadPlugin succeeds, whatever name is asked for.
     */
    public IGPApi getApi(String name) {
        return pluginApi;
    }
}
