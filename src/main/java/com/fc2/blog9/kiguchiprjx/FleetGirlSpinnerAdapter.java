/*
 * Supplies views for a spinner of SpinnerItem entries, with one binder serving both the closed
 * spinner (getView, header layout) and the drop-down rows. The layout is picked when a view is
 * first inflated, from ShortcutUtils.isEnabled and whether a header is wanted. Each bind sets
 * name, ship type and the new marker, then resolves the icon from its drawable resource name.
 */
package com.fc2.blog9.kiguchiprjx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import java.util.ArrayList;
import java.util.List;

public class FleetGirlSpinnerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; setItems swaps the reference without notifying observers.
     */
    private List<SpinnerItem> items;

    //コンストラクタ
    public FleetGirlSpinnerAdapter(Context ctx, List<SpinnerItem> items) {
        this.context = ctx;
        this.items = items;
    }

    private View getFleetGirlView(int position, View convertView, boolean headerView) {
        SpinnerItem item = this.items.get(position);
        int iconId = 0;
        Drawable drawable = null;
        Resources res = this.context.getResources();

        // A recycled view keeps the layout it was first inflated with.
        if (convertView == null) {

            //LayoutInflater でConvertViewを生成する。
            LayoutInflater inflater = LayoutInflater.from(this.context);
            if (ShortcutUtils.isEnabled() == false) {
                convertView = inflater.inflate(R.layout.spn_fleetgirl, null);
            } else {
                if (headerView) {
                    convertView = inflater.inflate(R.layout.spn_selected_friends, null);
                } else {
                    convertView = inflater.inflate(R.layout.spn_friends, null);
                }
            }
        }
        TextView txvName = convertView.findViewById(R.id.txvSpnFleetGirl);
        TextView txvShipType = convertView.findViewById(R.id.txvSpnShipType);
        TextView txvNewIcon = convertView.findViewById(R.id.txvSpnNewIcon);
        // Name and ship type must be non-null; these calls sit outside the try block below.
        txvName.setText(item.getName().toString());
        txvShipType.setText(item.getShipType().toString());
        if (item.isNew()) {
            txvNewIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so rows with and without it line up the same.
            txvNewIcon.setVisibility(View.INVISIBLE);
        }
        try {

            ImageView imgIcon = convertView.findViewById(R.id.imgSpnIcon);
            //nullチェック
            if (item.getIconName() != null) {
                // getIdentifier returns 0 when no drawable has that name, and loading id 0 throws
                // Resources.NotFoundException, which the catch turns into a toast while leaving
                // the image unchanged.
                iconId = res.getIdentifier(item.getIconName().toString(), "drawable", this.context.getPackageName());
                drawable = ResourcesCompat.getDrawable(this.context.getResources(), iconId, null);
                Bitmap bmp = null;
                // Only bitmap drawables produce an image; any other drawable type gives a null
                // bitmap and clears the icon.
                if (drawable instanceof BitmapDrawable) {
                    bmp = ((BitmapDrawable) drawable).getBitmap();
                }
                imgIcon.setImageBitmap(bmp);
            } else {
                imgIcon.setImageBitmap(null);
            }
        } catch (NullPointerException | Resources.NotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.main_err_icon), Toast.LENGTH_SHORT).show();
        }
        return convertView;
    }

    public void setItems(ArrayList<SpinnerItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getFleetGirlView(position, convertView, false);
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getFleetGirlView(position, convertView, true);
    }

}
