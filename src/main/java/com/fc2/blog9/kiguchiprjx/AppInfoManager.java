/*
 * Keeps an in-memory list of launcher activities, built either by querying the package manager
 * (reloadAppInfo) or by restoring JSON from the private preference file PREF_APPINFO
 * (loadAppInfo). saveAppInfo writes the list back and clearAppInfo erases the file. Icons are
 * never part of the JSON, so after either build loadIcons fills them in, and abortIconLoad can
 * stop it between items. The index getters need the list to have been built first; before that
 * appInfos is null.
 */
package com.fc2.blog9.kiguchiprjx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppInfoManager {
    ArrayList<AppInfo> appInfos;
    /**
     * Set by abortIconLoad and checked before each item in loadIcons; loadIcons resets it to false
     * on entry, so an abort requested before that call has no effect.
     */
    boolean iconLoadAborted;

    public String getClassName(int i) {
        return this.appInfos.get(i).getClassName();

    }

    public void abortIconLoad() {
        this.iconLoadAborted = true;
    }

    public void clearAppInfo(Context context) {
        Log.d("KiguchiPrjX", "===> clearAppInfo");
        SharedPreferences sp = context.getSharedPreferences("PREF_APPINFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        //記憶内容全消去
        editor.clear();
        // commit writes synchronously, so a following loadAppInfo sees the empty file.
        editor.commit();
    }

    public int getCount() {
        return this.appInfos.size();
    }

    public int loadAppInfo(Context context) {
        Gson gson = new Gson();
        // Starting from a fresh empty list means a missing or empty entry yields a count of 0
        // rather than the previous contents.
        this.appInfos = new ArrayList<AppInfo>();
        SharedPreferences sp = null;
        try {
            sp = context.getSharedPreferences("PREF_APPINFO", Context.MODE_PRIVATE);
            // The empty default is what a missing key returns, which is treated the same as an
            // empty stored value.
            String json = sp.getString("KEY_APPINFO", "");
            if (json == null || json.isEmpty()) {
                return this.appInfos.size();
            }
            // The TypeToken carries the generic element type to Gson; without it the elements
            // would not be built as AppInfo.
            this.appInfos = gson.fromJson(json, new TypeToken<ArrayList<AppInfo>>() {
            }.getType());
        } catch (Exception eee) {
            eee.printStackTrace();
            // When parsing fails, appInfos is still the empty list created above, so the method
            // returns 0 after the toast.
            Toast.makeText(context, context.getString(R.string.msg_err_appinfo1), Toast.LENGTH_LONG).show();
        }
        return this.appInfos.size();
    }

    public String getLabel(int i) {
        return this.appInfos.get(i).getLabel();
    }

    public Drawable getIcon(int i) {
        return this.appInfos.get(i).getIcon();
    }

    //アプリ一覧取得、ラベル、パッケージ名とクラス名(PackageManager)のみ取得
    public void reloadAppInfo(Context context) {
        // Rebuilt from scratch, so entries for removed apps disappear and every icon starts as
        // null.
        this.appInfos = new ArrayList<>();
        Log.d("KiguchiPrjX", "*** reloadAppInfo ***");
        final PackageManager pm = context.getPackageManager();
        //インテントフィルタ
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        //インテントフィルタ:ランチャーカテゴリ
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // One ResolveInfo per MAIN/LAUNCHER activity, so an app with two launcher activities
        // produces two entries with the same package name.
        List<ResolveInfo> ril = pm.queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < ril.size(); i++) {
            ResolveInfo ri = ril.get(i);
            ActivityInfo ai = ri.activityInfo;
            AppInfo app = new AppInfo();
            //アプリ名
            app.setLabel(ai.loadLabel(pm).toString());
            //PACKAGE
            app.setPackageName(ai.packageName);
            //CLASSName
            app.setClassName(ai.name);
            //アイテムに加える
            this.appInfos.add(app);
        }
    }

    public String getPackageName(int i) {
        return this.appInfos.get(i).getPackageName();
    }

    public void saveAppInfo(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(this.appInfos);
        SharedPreferences sp = context.getSharedPreferences("PREF_APPINFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_APPINFO", json);
        editor.commit();
    }

    public void loadIcons(Context context) {
        PackageManager pm = context.getPackageManager();
        this.iconLoadAborted = false;
        // Items that already have an icon are skipped, so a second call after an abort continues
        // with the items still missing one.
        for (int i = 0, size = this.appInfos.size(); i < size; i++) {
            if (this.iconLoadAborted) {
                Log.d("KiguchiPrjX", "★★★　setIconId中断 ★★★");
                break;
            }
            if (this.appInfos.get(i).getIcon() != null) {
                continue;
            }
            String packageName = this.appInfos.get(i).getPackageName();
            Drawable icon = null;
            try {
                icon = pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            this.appInfos.get(i).setIcon(icon);

        }
    }
}
