/*
 * Holds one record parsed from the fleet_girls string array: name, ship type, icon name and a new
 * flag.
 */
package com.fc2.blog9.kiguchiprjx;

public class FleetGirl {

    private boolean isNew;
    private String name = null;
    private String shipType = null;

    public String getName() {
        return name;
    }

    public void setName(String string) {

        name = string;
    }

    public void setNew(boolean b) {
        isNew = b;
    }

    /**
     * Filled from the third comma-separated field by FleetGirlList.
     */
    private String iconName = null;

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String string) {

        iconName = string;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNote(String string) {
    }

    public String getShipType() {
        return shipType;
    }

    public void setShipType(String string) {
        shipType = string;
    }

}
