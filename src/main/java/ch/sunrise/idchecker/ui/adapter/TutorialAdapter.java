/*
 * Supplies a fixed five-page tutorial to a ViewPager, inflating a separate layout for each page
 * index from 0 to 4 and attaching it to the container. isViewFromObject and destroyItem both cast
 * the page to RelativeLayout, so each tutorial layout needs a RelativeLayout root. Adding a page
 * means adding both a switch case and raising getCount.
 */
package ch.sunrise.idchecker.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ch.sunrise.idchecker.R;

public class TutorialAdapter extends PagerAdapter{


    private final Context mContext;
    private LayoutInflater mLayoutInflater;

    public TutorialAdapter(Context context) {
        mContext = context;
    }



    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflater is looked up again from the stored context on every call.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = null;
        // Initiating different layout for different pages
        switch (position) {
            case 0:
                itemView = mLayoutInflater.inflate(R.layout.tutorial_1_layout,container,false);
                break;
            case 1:
                itemView = mLayoutInflater.inflate(R.layout.tutorial_2_layout,container,false);
                break;
            case 2:
                itemView = mLayoutInflater.inflate(R.layout.tutorial_3_layout,container,false);
                break;
            case 3:
                itemView = mLayoutInflater.inflate(R.layout.tutorial_4_layout,container,false);
                break;
            case 4:
                itemView = mLayoutInflater.inflate(R.layout.tutorial_5_layout,container,false);
                break;

            // getCount limits the pager to positions 0 to 4, so the pager never reaches this
            // branch.
            default:

                break;
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout)object);
    }

    @Override
    public int getCount() {
        // Must equal the number of layout cases in instantiateItem.
        return 5;
    }

    @Override
    public Parcelable saveState() {

        // Returning null means the pager saves no adapter state.
        return null;
    }
}
