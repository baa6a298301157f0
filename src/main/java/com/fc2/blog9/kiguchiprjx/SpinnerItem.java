/*
 * Holds what FleetGirlSpinnerAdapter shows for one spinner row: name, ship type, drawable resource
 * name of the icon and a new flag.
 */
package com.fc2.blog9.kiguchiprjx;

public class SpinnerItem {
    private CharSequence name = null;
    private CharSequence iconName = null;
    private boolean isNew;
    /**
     * Has no default and stays null until set; the adapter calls toString on it, so it must be set
     * before binding.
     */
    private CharSequence shipType;

    public CharSequence getName() {
        return name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public void setNew(boolean b) {
        this.isNew = b;
    }

    public CharSequence getIconName() {
        return iconName;
    }

    public void setIconName(CharSequence string) {
        this.iconName = string;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setShipType(CharSequence string) {
        shipType = string;
    }

    public CharSequence getShipType() {
        return shipType;
    }
}
