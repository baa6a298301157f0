/*
 * Builds a FleetGirl array from the fleet_girls string-array resource, one comma-separated record
 * per element, and exposes per-index accessors. loadFleetGirls must run before getCount or any
 * getter, since the array is null until then.
 */
package com.fc2.blog9.kiguchiprjx;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

public class FleetGirlList {
    FleetGirl[] fleetGirls;

    public int getCount() {
        return fleetGirls.length;
    }

    public void loadFleetGirls(Context context) {
        String[] aStr;
        Resources res = context.getResources();
        aStr = res.getStringArray(R.array.fleet_girls);
        this.fleetGirls = new FleetGirl[aStr.length];
        Log.d("長さ＝", "なが" + this.fleetGirls.length);
        for (int i = 0; i < aStr.length; i++) {
            // Fields: 0 name, 1 ship type, 2 icon name, 4 note, 5 new marker; field 3 is not read.
            // split drops trailing empty strings, so "A,B,C,,," gives length 3 and the new flag is
            // false; fewer than three fields throws ArrayIndexOutOfBoundsException.
            String[] aSplit = aStr[i].split(",");
            fleetGirls[i] = new FleetGirl();
            fleetGirls[i].setName(aSplit[0]);
            fleetGirls[i].setShipType(aSplit[1]);
            fleetGirls[i].setIconName(aSplit[2]);
            if (aSplit.length >= 5) {
                fleetGirls[i].setNote(aSplit[4]);
            } else {
                fleetGirls[i].setNote(null);
            }

            if (aSplit.length >= 6) {
                // Case-insensitive, so "new" or "NEW" also mark the entry; any other text gives
                // false.
                if (aSplit[5].equalsIgnoreCase("New")) {
                    fleetGirls[i].setNew(true);
                } else {
                    fleetGirls[i].setNew(false);
                }
            } else {
                fleetGirls[i].setNew(false);
            }
        }
    }

    public boolean isNew(int position) {

        return fleetGirls[position].isNew();
    }

    public String getName(int position) {
        return fleetGirls[position].getName();
    }

    public String getIconName(int position) {
        return fleetGirls[position].getIconName();
    }

    public String getShipType(int position) {
        return fleetGirls[position].getShipType();
    }

}
