/*
 * Binds AppListItem rows to the applist_row layout, showing label, package name and icon. The icon
 * drawable is fetched from the package manager the first time a row is shown and cached on the
 * item, then turned into a bitmap that is also cached on the item, so scrolling back to a row
 * reuses both.
 */
package com.fc2.blog9.kiguchiprjx;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<AppListItem> {
    private LayoutInflater inflater;
    Context context;
    /**
     * These view fields are overwritten on every getView and only ever point at the last row
     * bound.
     */
    private TextView labelView;
    private ImageView iconView;
    private TextView packageView;

    public AppListAdapter(Context ctx, List<AppListItem> arl) {
        super(ctx, 0, arl);
        context = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackageManager pm = context.getPackageManager();
        if (convertView == null) {
            // Inflating with a null parent means layout params declared on the row root are not
            // applied.
            convertView = inflater.inflate(R.layout.applist_row, null);
        }
        AppListItem item = this.getItem(position);
        if (item != null) {
            String label = item.getLabel().toString();
            labelView = convertView.findViewById(R.id.txvAppLabel);
            labelView.setText(label);
            String packageName = item.getPackageName().toString();
            packageView = convertView.findViewById(R.id.txvPackageName);
            packageView.setText(packageName);
            //-- icon加工
            Drawable iconDrawable;
            // The lookup runs once per item; if the package is not found the icon stays null and
            // the lookup repeats on each display.
            if (item.getIcon() == null) {
                packageName = item.getPackageName().toString();
                try {
                    iconDrawable = pm.getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    iconDrawable = null;
                    e.printStackTrace();
                }
                //アイテムにドローアブルを保存
                item.setIcon(iconDrawable);
            } else {
                iconDrawable = item.getIcon();
            }
            Bitmap bmpIcon = item.getIconBitmap();
            // The bitmap is built once per item. drawableToBitmap returns null for drawables
            // other than bitmap, vector and adaptive ones, and a null result is rebuilt on each
            // display.
            if (bmpIcon == null) {
                if (item.getIcon() != null) {
                    item.setIconBitmap(ShortcutUtils.drawableToBitmap(iconDrawable));
                } else {
                    item.setIconBitmap((Bitmap) null);
                }
            }
            iconView = convertView.findViewById(R.id.imvIcon);
            // A null bitmap clears the image, so a recycled row does not keep the previous row's
            // icon.
            iconView.setImageBitmap(item.getIconBitmap());
        }
        return convertView;
    }


}
