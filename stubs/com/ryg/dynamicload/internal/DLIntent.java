// Stand-in for the dynamic-load plugin framework's intent (com.ryg): an intent aimed at an
// activity class of a plugin package.
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
    public DLIntent(String pluginPackage, String pluginClass) {
        setClassName(pluginPackage, pluginClass);
    }
}
