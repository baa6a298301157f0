/*
 * Static helpers: a fade-in animation, two ways to place a launcher shortcut, and
 * drawable-to-bitmap conversion used for list icons. installShortcut sends the legacy
 * INSTALL_SHORTCUT broadcast with an icon resource; addPinnedShortcut asks ShortcutManager to pin
 * one on Android O and later. In both, the icon is a drawable of this app looked up by name, while
 * the shortcut's intent launches the given package and class.
 */
package com.fc2.blog9.kiguchiprjx;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import java.util.List;

public class ShortcutUtils {
    static {
        // Creating a Handler needs a Looper on the thread that first loads this class; without
        // one, class initialisation throws.
        new Handler();
    }

    static void fadeIn(View view, int duration) {
        //アルファ（透明度）を0から1へ
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animator.setDuration(duration);
        animator.start();
    }


    /**
     * Returns true unconditionally; callers branch on it to pick layouts.
     */
    static boolean isEnabled() {
        return true;
    }

    public static void installShortcut(Context context, String iconName, String label, String packageName, String className) {
        Resources res = context.getResources();
        Intent normalIntent = new Intent(Intent.ACTION_MAIN);
        normalIntent.setClassName(packageName, className);
        // Returns 0 when no drawable has that name; fromContext then throws NotFoundException, and
        // the catch shows a toast and returns without broadcasting.
        int iconId = res.getIdentifier(iconName, "drawable", context.getPackageName());
        // A broadcast gets no reply, so this method cannot tell whether any launcher added the
        // shortcut.
        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, normalIntent);
        Intent.ShortcutIconResource iconRes = null;

        try {
            iconRes = Intent.ShortcutIconResource.fromContext(context, iconId);
        } catch (Resources.NotFoundException e) {
            Toast.makeText(context, context.getString(R.string.msg_err_iconsearch), Toast.LENGTH_LONG).show();
            return;
        }
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        //デスクトップ上のショートカットの名前を設定
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        //BroadcastIntent
        context.sendBroadcast(installIntent);
    }

    //Oreo以降と古いので
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        Log.d("KiguchiPrjX", "Drawable2Bmp=" + drawable);
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // Returns the drawable's own bitmap, not a copy.
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof VectorDrawable) {
                Log.d("KiguchiPrjX", "VectorDrawable");
                // Sized from the intrinsic size in pixels: a 24dp vector at density 3 gives a
                // 72x72 bitmap.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (drawable instanceof AdaptiveIconDrawable) {
                    Log.d("KiguchiPrjX", "AdaptiveIconDrawable");
                    try {
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                    } catch (ClassCastException cce) {
                        Log.d("KiguchiPrjX", "アイコン取得エラー：");
                    }
                }
            }
        }

        // Null for null input and for any drawable type not handled above.
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static int addPinnedShortcut(Context context, String iconName, String label, String packageName,
                                        String className, int messageNumber) {
        // Callers must be on Android O or later; requestPinShortcut needs API 26.
        ShortcutManager sm = context.getSystemService(ShortcutManager.class);

        Intent normalIntent = new Intent(Intent.ACTION_MAIN);
        normalIntent.setClassName(packageName, className);
        int iconId = context.getResources().getIdentifier(iconName, "drawable",
                context.getPackageName());
        List<ShortcutInfo> shortCutList = sm.getPinnedShortcuts();
        Log.d("TAG", " shortCutList.size() = (" + shortCutList.size() + ")***");
        // The pinned count makes the id distinct per request: 3 pinned, icon "ic_a", message 7
        // gives "scidx3_ic_a_7".
        String strId = String.format("%s%d_%s_%d", "scidx", shortCutList.size(), iconName, messageNumber);
        Log.d("TAG", "SHORTCUT ID=" + strId + "*");
        ShortcutInfo si = new ShortcutInfo.Builder(context, strId)
                .setShortLabel(label)
                .setIcon(Icon.createWithResource(context, iconId))
                .setIntent(normalIntent).build();
        // True means the launcher accepted the request, not that the user pinned it; the count
        // before pinning is returned, or -1 when refused.
        if (sm.requestPinShortcut(si, null)) {
            return shortCutList.size();
        } else {
            return -1;
        }
    }
}
