/*
 * Wraps the default shared preferences, mirroring four values in fields. loadSetting must run
 * before saveSetting because it sets the preferences object saveSetting writes through.
 * saveSetting stores only APPTEST and SELFLEETGIRL; variableMode and forceJapanese are only read
 * here.
 */
package com.fc2.blog9.kiguchiprjx;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class Settings  {
    private SharedPreferences preferences;
    /**
     * Initial values serve until loadSetting runs and match the fallbacks it uses for absent keys.
     */
    private boolean appTest =true;
    private String selfFleetGirl = null;
    private boolean variableMode =true;
    private boolean forceJapanese = false;

    Settings (){};
    public void loadSetting(Context context){
        Log.d("KiguchiPrjX", "===> loadSetting");
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        appTest = preferences.getBoolean("APPTEST", true);
        variableMode= preferences.getBoolean("VARIABLE", true);
        forceJapanese = preferences.getBoolean("FORCEJAPANESE", false);

        // Null when nothing has been saved yet.
        selfFleetGirl = preferences.getString("SELFLEETGIRL", null);
    }

    public void setSelfFleetGirl(String string){
        selfFleetGirl = string;
    }
    public void setAppTest(boolean b){
        appTest = b;
    }

    public boolean isAppTest() {
        return appTest;
    }

    public String getSelfFleetGirl() {
        return selfFleetGirl;
    }

    public boolean isForceJapanese() {
        return this.forceJapanese;
    }

    public boolean isVariableMode() {
        return this.variableMode;
    }

    public void saveSetting(){

        Log.d("KiguchiPrjX", "===> saveSetting");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("APPTEST", appTest);
        // Putting a null string removes the key, so a later load returns null again.
        editor.putString("SELFLEETGIRL", selfFleetGirl);
        editor.commit();

    }
}
