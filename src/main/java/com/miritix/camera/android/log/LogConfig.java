/*
 * Holds Loger's switches. DEBUG is per instance and starts from BuildConfig.DEBUG, while
 * IS_LOG_ALL is static and starts false. isWrite ignores its level and returns DEBUG, and
 * startDebug and stopDebug always set both switches together.
 */
package com.miritix.camera.android.log;

import com.miritix.camera.android.BuildConfig;

class LogConfig {
    private static boolean IS_LOG_ALL = false;

    private boolean DEBUG = BuildConfig.DEBUG;

    final boolean isWrite(int level) {
        if (DEBUG) {
            return true;
        }

        return false;
    }

    final boolean isD() {
        return DEBUG;
    }

    final boolean isLogAll() {
        return IS_LOG_ALL;
    }
    void startDebug() {
        DEBUG = true;
        IS_LOG_ALL = true;
    }
    void stopDebug() {
        DEBUG = false;
        IS_LOG_ALL = false;
    }
}
