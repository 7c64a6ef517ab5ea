/*
 * Names the plugin file from the fixed default version, so the path depends only on
 * StoragePaths.pluginDir.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdkf.storage.StoragePaths;

import java.io.File;

/**
 * The login/payment plugin's file and version.
 */
public class PluginInfo {
    private static final String DEFAULT_VERSION = "1.0.0";

    public static String getDefaultVersion() {
        return DEFAULT_VERSION;
    }

    /**
     * Returns the path of the plugin file to load from the plugin directory.
     */
    public String checkPlugin() {
        // Gives pluginDir/gp_plugin_1.0.0.apk. If initPaths has not run, pluginDir is null and
        // File yields the bare relative name. Whether the file exists is not checked.
        return new File(StoragePaths.pluginDir, "gp_plugin_" + DEFAULT_VERSION + ".apk").getPath();
    }
}
