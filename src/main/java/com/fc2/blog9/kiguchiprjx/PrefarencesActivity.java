/*
 * Hosts the settings screen: the activity puts PrefsFragment into its content view on first
 * creation only, and the fragment loads the preferences XML and routes four keyed items to its
 * click handler. That handler opens the about screen inside the app or an external page through an
 * ACTION_VIEW intent. A shared-preference listener is registered in onResume and removed in
 * onPause; it only logs. The static Preference fields are shared by all instances and reassigned
 * on each fragment onCreate.
 */
package com.fc2.blog9.kiguchiprjx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

public class PrefarencesActivity extends Activity implements Preference.OnPreferenceClickListener {
    static Preference aboutAppPreference;
    static Preference guidelinePreference;
    static Preference developerPreference;
    static Preference privacyPolicyPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("KiguchiPrjX", "*** Prefarences ***　onCreate");
        // On re-creation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
        }
    }

    //-- クリックイベントの検知確認用　
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Log.d("KiguchiPrjX", "onPreferenceClick");
        return true;
    }


    //-- ネストクラスの宣言
    public static class PrefsFragment extends PreferenceFragment implements
            SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

        private void updatePrefItems() {
            Log.d("KiguchiPrjX", "prefItemUpdate");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.d("KiguchiPrjX", "PrefsFragment　onCreate");
            // A retained fragment survives configuration changes, so this onCreate does not run
            // again on rotation.
            setRetainInstance(true);
            addPreferencesFromResource(R.xml.preferences);
            // findPreference returns null for a key absent from the XML, and the listener calls
            // below would then throw, so these keys must match the resource.
            aboutAppPreference = findPreference("ABOUTAPP");
            guidelinePreference = findPreference("GUIDELINE");
            developerPreference = findPreference("DEVELOPER");
            privacyPolicyPreference = findPreference("PRIVACYPOLICY");
            updatePrefItems();
            aboutAppPreference.setOnPreferenceClickListener(this);
            guidelinePreference.setOnPreferenceClickListener(this);
            developerPreference.setOnPreferenceClickListener(this);
            privacyPolicyPreference.setOnPreferenceClickListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Pairs with the registration in onResume so no change events arrive while the screen
            // is paused.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Log.d("KiguchiPrjX", "クリック!!! onPreferenceClick");
            // Only the four keyed items get this listener, so getKey is non-null here.
            if (preference.getKey().equals("ABOUTAPP")) {
                // DISPLAY_MODE "ABOUT" tells DisplayActivity which content to show.
                Intent intent = new Intent(getActivity(), DisplayActivity.class);
                intent.putExtra("DISPLAY_MODE", "ABOUT");
                startActivity(intent);
            } else if (preference.getKey().equals("PRIVACYPOLICY")) {
                Log.d("KiguchiPrjX", "PRIVACYPOLICYが押された");
                Uri uri = Uri.parse("http://blog.example/blog-entry-451.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (preference.getKey().equals("GUIDELINE")) {
                Uri uri = Uri.parse("https://goo.gl/smjOwi");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (preference.getKey().equals("DEVELOPER")) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can open the link, a toast is shown instead of the click failing.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    //オープン失敗時
                    Toast.makeText(getActivity(), getString(R.string.msg_playstore_abort), Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false reports the click as not handled, letting the preference's default
            // handling run afterwards.
            return false;
        }

        @Override
        public void onResume() {
            //リスナー登録
            super.onResume();
            Log.d("KiguchiPrjX", "*** onResume ***");
            // Removing before adding leaves a single registration however many times onResume
            // runs.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("KiguchiPrjX", "設定が変更された*" + key + "*");
        }


    }
}
