/*
 * Static directory handles that stay null until initPaths runs. Context.getDir creates each
 * private app directory when it is missing, so both exist afterwards.
 */
package com.veltevio.sdkf.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the GP framework keeps the plugin file and its optimized code.
 */
public class StoragePaths {
    public static File pluginDir;
    public static File optimizedDir;

    public static void initPaths(Context context) {
        pluginDir = context.getDir("gp_plugin", Context.MODE_PRIVATE);
        optimizedDir = context.getDir("gp_plugin_opt", Context.MODE_PRIVATE);
    }
}
