// Stands in for Crashlytics (com.crashlytics.android.Crashlytics): no crash service here, so it writes to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) { Log.println(priority, tag, msg); }

    public static void setUserName(String name) { Log.i(TAG, "user name: " + name); }

    public static void setUserIdentifier(String identifier) { Log.i(TAG, "user id: " + identifier); }
}
