/*
 * Feeds a ViewPager with full-size images from one of two sources, chosen by the constructor: a
 * ByteArraySerialisable list of encoded image bytes, or a list of ready Bitmaps when isFromDoc is
 * true. getCount and instantiateItem both branch on isFromDoc, so they always read the same
 * source. Each page is an inflated image_item layout holding one ImageView. destroyItem removes
 * the page that instantiateItem returned.
 */
package ch.sunrise.idchecker.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.dacuda_model.ByteArraySerialisable;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    private final Context mContext;
    private LayoutInflater mLayoutInflater;
    private ByteArraySerialisable listImages;
    private ArrayList<Bitmap> ScanDocImages;
    private int mSelectedIndex;
    /**
     * Picks the image source. The first constructor leaves this false, so ScanDocImages stays null
     * there and listImages is read instead.
     */
    private boolean isFromDoc = false;

    public ImageAdapter(Context mContext, ByteArraySerialisable list, int mSelectedIndex) {

        this.mContext = mContext;
        this.listImages = list;
        this.mSelectedIndex = mSelectedIndex;
    }

    public ImageAdapter(Context mContext, ArrayList<Bitmap> list, int mSelectedIndex, boolean isFromDoc) {

        this.mContext = mContext;
        this.ScanDocImages = list;
        this.mSelectedIndex = mSelectedIndex;
        this.isFromDoc = isFromDoc;
    }

    @Override
    public int getCount() {
        // Any exception while reading the source, such as a null list, is logged and the count
        // falls back to 0, which leaves the pager empty.
        try {
            if (isFromDoc)
                return ScanDocImages.size();
            else
                return listImages.get().size();
        } catch (Exception e) {
            Logger.error("image count", e.getMessage());
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity. The cast assumes the root of image_item is a
        // LinearLayout, the same cast destroyItem relies on.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is looked up again from the stored context on every call.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = mLayoutInflater.inflate(R.layout.image_item, container, false);

        // Locate the ImageView in image_item.xml
        ImageView imageView = itemView.findViewById(R.id.fullImageView);

        try {
            if (isFromDoc) {
                imageView.setImageBitmap(ScanDocImages.get(position));
                container.addView(itemView);
            } else {
                // Each entry's bytes are decoded with BitmapFactory.
                // For a null entry the view is still returned but never added to the container.
                ByteArraySerialisable.ImgObject item = listImages.get().get(position);
                if (item != null) {
                    byte[] bytearray = item.getByteArray();
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length));
                    container.addView(itemView);
                }
            }
        } catch (Exception e) {

        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove image_item.xml from ViewPager
        container.removeView((LinearLayout) object);

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state.
        return null;
    }
}
