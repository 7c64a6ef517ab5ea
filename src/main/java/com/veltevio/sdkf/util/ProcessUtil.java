/*
 * Finds this process among the running app processes by its pid and compares the process name with
 * the package name.
 */
package com.veltevio.sdkf.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {
    /**
     * True when this process is the app's default process, named after its package.
     */
    public static boolean isMainProcess() {
        Context context = AppContextHolder.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null. In that case, or when this pid is not listed, the answer is false.
        // A process named after the package plus a suffix also gives false.
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
