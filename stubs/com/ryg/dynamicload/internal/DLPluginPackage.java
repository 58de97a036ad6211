// Stand-in for the dynamic-load plugin framework's loaded-plugin record (com.ryg): the package
// name and default activity read from the plugin APK.
package com.ryg.dynamicload.internal;

public class DLPluginPackage {
    public String packageName;
    public String defaultActivity;

    public DLPluginPackage(String packageName, String defaultActivity) {
        this.packageName = packageName;
        this.defaultActivity = defaultActivity;
    }
}
