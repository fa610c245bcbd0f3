// Stand-in for the game-distribution SDK core's logger: android.util.Log under the store's name.
package com.zenbevio.udp.sdk.common;

import android.util.Log;

public final class Logger {
    private static boolean debugEnabled;
    private static String store = "UDP";

    private Logger() {
    }

    public static void enableDebugLog(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setStore(String storeName) {
        store = storeName;
    }

    public static void logDebug(String message) {
        if (debugEnabled) {
            Log.d(store, message);
        }
    }

    public static void logInfo(String message) {
        Log.i(store, message);
    }

    public static void logWarn(String message) {
        Log.w(store, message);
    }

    public static void logError(String message) {
        Log.e(store, message);
    }
}
