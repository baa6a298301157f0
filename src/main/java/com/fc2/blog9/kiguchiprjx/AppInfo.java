/*
 * Plain holder for one launchable activity's label, package name and class name, with an icon kept
 * only in memory.
 */
package com.fc2.blog9.kiguchiprjx;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String label = null;
    private String packageName = null;
    private String className = null;
    /**
     * Gson skips transient fields, so a list restored from JSON comes back with every icon null
     * until icons are loaded again.
     */
    private transient Drawable icon = null;

    public String getClassName() {
        return className;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
