/*
 * Reads Settings before showing any UI. It can force the Japanese locale, then shows a user
 * confirmation fragment when no character name has been saved yet, and otherwise the main layout
 * directly. showMainFragment swaps in the main layout and is public, so other code can move on
 * from the confirmation step.
 */
package com.fc2.blog9.kiguchiprjx;

import android.support.v4.app.FragmentTransaction;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("KiguchiPrjX", "*** onCreate ***");

        Settings settings = new Settings();
        settings.loadSetting(this);

//言語強制変更ルーチン
        if(settings.isForceJapanese()) {
            String deflang = Locale.getDefault().getLanguage();
            Log.d("KiguchiPrjX", "*** getLanguage=" + deflang + "*");
            // Locale.JAPANESE.toString() is "ja", the same form getLanguage returns, so the
            // configuration is replaced only when the device language differs. This runs before
            // setContentView, so the layouts below inflate with Japanese resources.
            if (!deflang.equals(Locale.JAPANESE.toString())) {
                Locale loc = new Locale(Locale.JAPANESE.toString());
                Locale.setDefault(loc);
                Configuration conf = new Configuration();
                conf.locale = loc;
                getResources().updateConfiguration(conf, null);
            }
        }

//動作振り分け
        if(settings.getSelfFleetGirl() == null){
            // fragment_base supplies the content container the fragment is added to.
            setContentView(R.layout.fragment_base);
            // On recreation the fragment manager restores the existing fragment, so adding only on
            // a fresh start avoids a second copy.
            if(savedInstanceState == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.content, new UserConfirmationFragment());
                fragmentTransaction.commit();
            }
        } else {
            showMainFragment();
        }
    }

//Fragment切り替え
    public void showMainFragment(){
        Log.d("KiguchiPrjX", "*** userConfimatonComplete ***");

        setContentView(R.layout.main_fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
