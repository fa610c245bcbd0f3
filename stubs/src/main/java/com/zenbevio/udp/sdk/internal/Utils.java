// Stand-in for the game-distribution SDK core's utilities: the app's meta-data, its package, and the
// activity in front, which it follows from the first context it is handed.
package com.zenbevio.udp.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class Utils {
    private static Application application;
    private static Activity currentActivity;

    private Utils() {
    }

    public static String getAndroidMetadata(Context context, String name) throws PackageManager.NameNotFoundException {
        follow(context);
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? null : value.toString();
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    // Registers once per Application; the handed activity is current until another resumes.
    private static synchronized void follow(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app == application) {
            return;
        }
        application = app;
        currentActivity = context instanceof Activity ? (Activity) context : null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
