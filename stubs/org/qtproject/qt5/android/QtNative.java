// Stand-in for Qt's Android bindings (Qt is a host program that no registry serves): only the
// members that this app calls.
package org.qtproject.qt5.android;

import android.app.Activity;

public class QtNative {
    private static Activity activity;

    /** The running Qt activity, or null when none runs. */
    public static synchronized Activity activity() {
        return activity;
    }

    public static synchronized void setActivity(Activity qtActivity) {
        activity = qtActivity;
    }
}
