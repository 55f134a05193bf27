/*
 * Backs a grid of captured document thumbnails, holding at most six documents plus a trailing
 * add-icon cell while fewer than six exist. In normal mode, tapping the add cell opens the capture
 * screen and tapping a thumbnail opens FullImageViewFragment at that index. In edit mode every
 * cell shows a cross that deletes the document from the shared DocCaptureImages lists (bitmaps and
 * bytes) and this adapter's list. editDocuments switches the mode and drops or appends the add
 * cell, so data lines up position for position with DocCaptureImages apart from that trailing cell.
 */
package ch.sunrise.idchecker.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.model.Scan.DocCaptureImages;
import ch.sunrise.idchecker.model.Scan.ScanGridItem;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.fragments.DocumentPreviewFragment;
import ch.sunrise.idchecker.ui.fragments.FullImageViewFragment;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.util.ArrayList;

public class ScanDocumentAdapter extends ArrayAdapter implements IdCheckerContants, AdobeAnalyticsTitle {

    private Context context;
    private int layoutResourceId;
    /**
     * Replaced by the list passed to the constructor, which is also handed to ArrayAdapter. Adds
     * and removes on it therefore change what the base adapter counts and shows.
     */
    private ArrayList<ScanGridItem> data = new ArrayList<ScanGridItem>();

    private DocumentPreviewFragment mDocumentPreviewFragment;
    private QrScanRootActivity mQrScanRootActivity;
    private boolean isEdit = false;
    /**
     * Holds the number of entries at construction, before the add cell is appended.
     */
    private int doc_Size = 0;

    public ScanDocumentAdapter(Context context, int layoutResourceId, ArrayList data,
                               DocumentPreviewFragment documentPreviewFragment) {

        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mDocumentPreviewFragment = documentPreviewFragment;
        this.context = context;
        this.data = data;
        mQrScanRootActivity = (QrScanRootActivity) context;
        doc_Size = data.size();
        // For example, 4 documents give 5 cells with icn_add as the last one, while 6 documents
        // give 6 cells and no add cell.
        if (doc_Size < 6) {
            Bitmap bitmapicon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icn_add);

            ScanGridItem item = new ScanGridItem();
            item.bitmap = bitmapicon;
            data.add(item);
        }

    }

    /**
     * Entering edit mode (true) with fewer than six documents removes the trailing add cell, and
     * leaving it (false) appends a fresh one. With six documents data is left untouched. The
     * method does not refresh the grid itself.
     */
    public void editDocuments(boolean flag) {
        this.isEdit = flag;
        if (!flag && DocCaptureImages.getInstance().getDocImages().size() < 6) {
            Bitmap bitmapicon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icn_add);
            ScanGridItem item = new ScanGridItem();
            item.bitmap = bitmapicon;
            this.data.add(item);

        } else if (DocCaptureImages.getInstance().getDocImages().size() < 6) {
            // Relies on the last cell being the add icon, which the constructor or a previous exit
            // from edit mode appended.
            data.remove(data.size() - 1);
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // Standard holder pattern: a new row is inflated and tagged with its holder, and a
        // recycled row reuses the holder stored in its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = row.findViewById(R.id.image);
            holder.cross = row.findViewById(R.id.image_cross);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        ScanGridItem item = data.get(position);
        holder.image.setImageBitmap(item.bitmap);
        // A row recycled from the add cell gets the thumbnail's full size back.
        holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isEdit) {
            holder.cross.setVisibility(View.VISIBLE);
        } else {
            holder.cross.setVisibility(View.GONE);
            // Outside edit mode, unless exactly six documents exist, the last cell is the add icon
            // and its image gets a fixed 150 by 150 pixel layout centred in the parent.
            if (DocCaptureImages.getInstance().getDocImages().size() != 6 && position == data.size() - 1) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(150, 150);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.image.setLayoutParams(layoutParams);
            }
        }
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The last cell is the "add" icon while fewer than 6 documents are captured
                if (!isEdit && position == data.size() - 1 &&
                        DocCaptureImages.getInstance().getDocImages().size() < 6) {
                    mQrScanRootActivity.startSelectedFragment(9, null);
                    CommanUtils.getInstance().trackAction("scandocument_preview_adddocument", null, null);
                } else {
                    CommanUtils.getInstance().trackAction("scandocument_preview_image_click", null, null);
                    // The add cell is always last, so a thumbnail's grid position equals its
                    // document index in DocCaptureImages.
                    navigateToFullImageView(position);
                }


            }
        });

        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes at the same position from the bitmaps, the bytes the upload is built from
                // and this adapter's list, to keep them aligned. This position is the one captured
                // at bind time, so the grid is refreshed after each delete to rebind the positions.
                DocCaptureImages.getInstance().getDocImages().remove(position);
                DocCaptureImages.getInstance().getDocImgBytes().remove(position);
                data.remove(position);
                CommanUtils.getInstance().trackAction("scandocument_preview_edit_delete", null, null);
                // When no cell remains, the fragment switches to its placeholder instead of
                // refreshing the grid. In edit mode there is no add cell, so this happens after
                // the last document is deleted.
                if (data.size() == 0) {
                    mDocumentPreviewFragment.setPlaceHolder();
                } else {
                    notifyDataSetChanged();
                }
            }
        });

        return row;

    }

    /**
     * Opens the full image screen. The bundle marks isFromDocScan and passes the index. The
     * transaction replaces qr_fragment_container with slide animations and is added to the back
     * stack under FULL_IMAGE, so pressing back returns to this grid. Any exception is logged.
     */
    private void navigateToFullImageView(int position) {
        try {
            FragmentManager fragmentManager = mQrScanRootActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FullImageViewFragment mImageViewFragment = new FullImageViewFragment();
            Bundle docBundle = new Bundle();
            docBundle.putBoolean("isFromDocScan", true);
            docBundle.putInt("index", position);
            mImageViewFragment.setArguments(docBundle);
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                    R.anim.exit_to_left);


            fragmentTransaction.replace(R.id.qr_fragment_container,
                    mImageViewFragment, "FULL_IMAGE");

            fragmentTransaction.addToBackStack("FULL_IMAGE");
            fragmentTransaction.commit();

        } catch (Exception e) {
            Logger.error("Array Adapter", e.getMessage());
        }


    }

    /**
     * Caches the thumbnail and cross views of one row and is stored as the row's tag.
     */
    static class ViewHolder {
        ImageView image;
        ImageView cross;

    }
}
