/*
 * Renders navigation drawer rows, each an icon and a label, from a list of drawer items, and
 * styles each row by its position. Rows are recycled through a holder kept in the view tag. An
 * item with image id 0 shows no icon. Row 0 is the largest heading, row 2 a smaller padded entry
 * in a custom font, and every other row uses a middle text size.
 */
package ch.sunrise.idchecker.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.model.SunriseDrawerItem;
import ch.sunrise.idchecker.ui.customview.ScanTextView;

import java.util.List;

public class SunriseDrawerAdapter extends ArrayAdapter<SunriseDrawerItem> {
    Context context;
    List<SunriseDrawerItem> drawerItemList;
    int layoutResID;

    public SunriseDrawerAdapter(Context context, int layoutResourceID,
                                List<SunriseDrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        drawerItemList = listItems;
        layoutResID = layoutResourceID;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItemHolder drawerHolder;
        View view = convertView;

        // On the first use of a row, the layout is inflated and its label and icon views are
        // cached in a holder set as the row's tag. Recycled rows read that holder back.
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.ItemName = view
                    .findViewById(R.id.drawerItemName);

            drawerHolder.icon = view.findViewById(R.id.drawerIcon);

            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        SunriseDrawerItem dItem = drawerItemList.get(position);

        // A non-zero id is loaded through Resources.getDrawable. An id of 0 means the item has no
        // icon, so the icon view is hidden.
        if (dItem.getImgResID() != 0) {
            // Shown again on a row recycled from an item without an icon.
            drawerHolder.icon.setVisibility(View.VISIBLE);
            drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(
                    dItem.getImgResID()));
        } else {
            drawerHolder.icon.setVisibility(View.GONE);
        }
        // setTextSize(float) uses sp units. Position 0 gets 21 sp; position 2 gets 15 sp, 20 px
        // padding on the left, top and bottom, and custom font "3"; every other position gets 18
        // sp.
        // A row recycled from position 2 loses that row's padding.
        drawerHolder.ItemName.setPadding(0, 0, 0, 0);
        if (position == 0) {
            drawerHolder.ItemName.setTextSize(21);
        }
        if (position == 2) {
            drawerHolder.ItemName.setTextSize(15);
            drawerHolder.ItemName.setPadding(20, 20, 0, 20);
            drawerHolder.ItemName.setCustomFont(context, IdCheckerContants.REGULAR);
        } else if (position != 0) {
            drawerHolder.ItemName.setTextSize(18);
        }
        drawerHolder.ItemName.setText(dItem.getItemName());
        return view;
    }

    /**
     * Caches the label and icon views of one drawer row.
     */
    private static class DrawerItemHolder {
        ScanTextView ItemName;
        ImageView icon;


    }

}
