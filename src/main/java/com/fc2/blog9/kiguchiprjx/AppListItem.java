/*
 * Display data for one row of the app list: label, package name and class name, plus a drawable
 * and a bitmap cache that AppListAdapter fills lazily.
 */
package com.fc2.blog9.kiguchiprjx;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppListItem {
    /**
     * Label and package default to empty strings so toString and the adapter's toString calls work
     * on an item whose setters were never called.
     */
    private CharSequence label = "";
    private CharSequence packageName = "";
    private CharSequence className = null;
    private Bitmap iconBitmap = null;
    private Drawable icon = null;

    public CharSequence getClassName() {
        return className;
    }


    public void setIconBitmap(Bitmap bmp) {
        this.iconBitmap = bmp;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setClassName(CharSequence className) {
        this.className = className;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setPackageName(CharSequence packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return label.toString();
    }

}
