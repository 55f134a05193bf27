/*
 * Chooses between fixed and scrollable tab modes once the tabs have real widths. The layout starts
 * scrollable, and each onLayout pass retries setModeAndGravity until every tab is measured. It
 * then compares the screen width with the widest tab times the tab count, and sets RelativeLayout
 * params. Finally it clears the flag so the choice is made only once.
 */
package ch.sunrise.idchecker.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.utils.CommanUtils;

import com.google.android.material.tabs.TabLayout;

public class AdaptiveTabLayout extends TabLayout {

	/**
	 * Stays true until setModeAndGravity finishes. The early return for unmeasured tabs leaves it
	 * set, so the next pass tries again.
	 */
	private boolean mGravityAndModeSeUpNeeded = true;

	public AdaptiveTabLayout(Context context) {
		this(context, null);
	}

	public AdaptiveTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdaptiveTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.setTabMode(TabLayout.MODE_SCROLLABLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if(mGravityAndModeSeUpNeeded) {
			setModeAndGravity();
		}
	}

	private void setModeAndGravity() {

		final int tabCount = this.getTabCount();
		final int screenWidthPx = CommanUtils.getInstance().getScreenWidth();
		final int minSpaceNeededForFixedMode = getMinSpaceNeededForFixedMode(tabCount);

		// tabs not measured yet, try again on the next layout pass
		if (minSpaceNeededForFixedMode == 0) {
			return;
		}

		// Fixed mode needs more than 100 px of slack. For example, 3 tabs whose widest is 300 px
		// need 900 px, so a 1080 px screen leaves 180 and goes fixed.
		if (screenWidthPx - minSpaceNeededForFixedMode > 100) {
			this.setTabMode(TabLayout.MODE_FIXED);
			this.setTabGravity(CommanUtils.getInstance().isBigTablet() ? TabLayout.GRAVITY_CENTER : TabLayout.GRAVITY_FILL);
		} else {
			this.setTabMode(TabLayout.MODE_SCROLLABLE);
		}

		// Replaces the layout params, so the parent must be a RelativeLayout holding
		// orderContainer.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW,R.id.orderContainer);
		layoutParams.setMargins(0, AndroidSDKHelper.getResources().getDimensionPixelSize(R.dimen.fifteen_dp), 0, 0);

		this.setLayoutParams(layoutParams);

		mGravityAndModeSeUpNeeded = false;
	}

	private int getMinSpaceNeededForFixedMode(int tabCount) {
		final LinearLayout tabStrip = (LinearLayout) this.getChildAt(0);

		int maxWidth = 0;

		// Returns 0 as soon as any tab has width 0. Zero tabs also give 0, which the caller treats
		// as not ready.
		for (int i = 0; i < tabCount; i++) {
			final int w = tabStrip.getChildAt(i).getWidth();

			if (w == 0) {
				return 0;
			} else if (w > maxWidth) {
				maxWidth = w;
			}
		}

		return maxWidth * tabCount;
	}
}
