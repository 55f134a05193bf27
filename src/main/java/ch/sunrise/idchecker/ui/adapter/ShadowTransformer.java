/*
 * Page transformer of the step cards on the home screen. The card nearest the centre of the pager
 * is drawn full size and lifted highest; cards further off shrink towards the small size
 * CardPagerAdapter gives a new page and lie flat at the adapter's base elevation.
 */
package ch.sunrise.idchecker.ui.adapter;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class ShadowTransformer implements ViewPager.PageTransformer {

    /**
     * Scale of a card one full page away from the centre; CardPagerAdapter starts each page at it.
     */
    private static final float MIN_SCALE = 0.8333333f;

    private final ViewPager mViewPager;
    private final CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
    }

    /**
     * With scaling on, each card is scaled by its distance from the centre; with it off, every
     * card is shown at full size.
     */
    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        if (!enable) {
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                View page = mViewPager.getChildAt(i);
                page.setScaleX(1f);
                page.setScaleY(1f);
            }
        }
    }

    /**
     * position is the page's offset from the centre in pages: 0 in the middle, -1 or 1 one page to
     * a side. The page's tag is its adapter position, set by CardPagerAdapter.instantiateItem.
     */
    @Override
    public void transformPage(View page, float position) {
        float nearness = 1f - Math.min(1f, Math.abs(position));
        if (mScalingEnabled) {
            float scale = MIN_SCALE + (1f - MIN_SCALE) * nearness;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
        Object tag = page.getTag();
        if (tag instanceof Integer && (Integer) tag < mAdapter.getCount()) {
            CardView card = mAdapter.getCardViewAt((Integer) tag);
            if (card != null) {
                float base = mAdapter.getBaseElevation();
                card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * nearness);
            }
        }
    }
}
