// Stand-in for Qt's Android bindings (Qt is a host program that no registry serves): the Qt
// activity is what QtNative.activity() returns from onCreate until onDestroy.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

import org.qtproject.qt5.android.QtNative;

public class QtActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only registers this activity with QtNative; Qt's own QtActivity also loads and starts
        // the Qt application in onCreate, which this stub does not.
        QtNative.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QtNative.setActivity(null);
    }
}
