/*
 * Runs a swipeable tutorial: a ViewPager fed by TutorialAdapter, a CircleIndicator bound to it, a
 * Skip link and a Get Started button, and both controls hand control back to QrScanRootActivity
 * through startSelectedFragment(0, null). The layout inflated in onCreateView is kept in a field
 * and searched in onActivityCreated, which also clears the first-install flag. A single
 * page-change listener is the only place that toggles the heading, Skip and Get Started and
 * re-anchors the indicator. onResume calls that listener directly for the shown page, and
 * onDestroyView detaches it.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.adapter.TutorialAdapter;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import me.relex.circleindicator.CircleIndicator;

public class TutorialViewFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {

	private View view;
	private ViewPager pager;
	private CircleIndicator indicator;
	private TutorialAdapter tutorialAdapter;
	private ScanTextView txtSkip;
	private ViewPager.OnPageChangeListener mPageChangeListener;
	private Button btnGetStart;
	private RelativeLayout.LayoutParams params;
	private ScanTextView topHeading;
	/**
	 * Index of the last page reported to the listener; it stays 0 until a page is selected, and
	 * the Skip handler reads it to choose the analytics step name.
	 */
	private int mPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		view = inflater.inflate(R.layout.tutorial_container_layout, container, false);
		CommanUtils.getInstance().setAppThemeColor(R.color.app_theme_color2, (QrScanRootActivity) getActivity());
		CommanUtils.getInstance().trackState("overview_pageview", "Tutorial_view", "tutorial");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		CommanUtils.getInstance().setisAppFirstInstalled(false, getActivity().getApplicationContext());

		pager = view.findViewById(R.id.tutorialPager);

		txtSkip = view.findViewById(R.id.skip);
		topHeading = view.findViewById(R.id.tutorialHeading);
		txtSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.info("TUTORIAL PAGE: Skip clicked! from page " + mPosition);
				Logger.info("TUTORIAL PAGE:", " Skip clicked! from page " + mPosition);
				// Only pages 0 to 4 send a skip action with their step name; any other index sends
				// nothing but still navigates away.
				switch (mPosition) {
					case 0:
						CommanUtils.getInstance().trackAction("tutorial_skip_click", "screen_name", "tutorial_step_0");
						break;
					case 1:
						CommanUtils.getInstance().trackAction("tutorial_skip_click", "screen_name", "tutorial_step_1");
						break;
					case 2:
						CommanUtils.getInstance().trackAction("tutorial_skip_click", "screen_name", "tutorial_step_2");
						break;
					case 3:
						CommanUtils.getInstance().trackAction("tutorial_skip_click", "screen_name", "tutorial_step_3");
						break;
					case 4:
						CommanUtils.getInstance().trackAction("tutorial_skip_click", "screen_name", "tutorial_step_4");
						break;
				}

				((QrScanRootActivity) getActivity()).startSelectedFragment(0, null);
			}
		});

		btnGetStart = view.findViewById(R.id.getStarted);
		btnGetStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.info("TUTORIAL PAGE: GetStart clicked!");
				Logger.info("TUTORIAL PAGE:", " GetStart clicked!");
				CommanUtils.getInstance().trackAction("tutorial_get_started_click", "screen_name", "tutorial_step_4");
				((QrScanRootActivity) getActivity()).startSelectedFragment(0, null);
			}
		});
		// One LayoutParams instance is reused on every page change. addRule with the same verb
		// replaces the earlier subject, so ABOVE moves between skip and getStarted rather than
		// piling up, and each setMargins call overwrites the bottom margin (20 normally, 30 on the
		// last page).
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		mPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				Logger.info("TUTORIAL PAGE:", "\nSelected tutorial page is : " + position);
				Logger.info("Selected tutorial page is : " + position);
				// Every selection first restores the default layout (Skip shown, Get Started
				// hidden, heading shown, indicator 20 above Skip), so leaving page 0 or 4 undoes
				// its special case; the switch then overrides it for those two pages.
				txtSkip.setVisibility(View.VISIBLE);
				btnGetStart.setVisibility(View.INVISIBLE);
				params.addRule(RelativeLayout.ABOVE, R.id.skip);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.setMargins(0, 0, 0, 20);
				indicator.setLayoutParams(params);
				topHeading.setVisibility(View.VISIBLE);
				switch (position) {
					case 0:
						topHeading.setVisibility(View.INVISIBLE);
						break;
					case 4:
						txtSkip.setVisibility(View.INVISIBLE);
						btnGetStart.setVisibility(View.VISIBLE);
						params.addRule(RelativeLayout.ABOVE, R.id.getStarted);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.setMargins(0, 0, 0, 30);
						indicator.setLayoutParams(params);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};

		pager.addOnPageChangeListener(mPageChangeListener);
		// indicator is assigned after the listener is built; this works because the listener reads
		// the field only when a page is selected, which first happens in onResume after this
		// method.
		indicator = view.findViewById(R.id.tutorialIndicator);
		tutorialAdapter = new TutorialAdapter(getActivity().getApplicationContext());
		pager.setAdapter(tutorialAdapter);
		indicator.setViewPager(pager);
	}

	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity) getActivity()).hideToolBar();
		// Applies the shown page's layout each time the fragment resumes, so the controls start in
		// that page's state without waiting for a swipe.
		mPageChangeListener.onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the listener from this view's pager and drops the reference.
		pager.removeOnPageChangeListener(mPageChangeListener);
		mPageChangeListener = null;
	}
}
