/*
 * Shows the final confirmation screen after a finished process. It sets a title-less toolbar and
 * the final-confirmation analytics step on every resume, and its abort button logs a click and
 * restarts the scan flow through CommanUtils.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.CommanUtils;

public class ProcessCompletedFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {
    private View view;
    private QrScanRootActivity mActivity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.process_completed_layout, container,false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here and used in onResume. The hosting activity must be a QrScanRootActivity, or
        // this cast fails.
        mActivity = (QrScanRootActivity) getActivity();

        Button abort = view.findViewById(R.id.btnAbort);
        abort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the scan fragment is started, so it is logged even
                // though this screen is replaced.
                CommanUtils.getInstance().trackAction("final_confirm_close_click", null, null);
                CommanUtils.getInstance().startScanFragment(mActivity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // No title and a black colour, set on each resume so the toolbar is correct when returning
        // to this screen.
        mActivity.custoMizeToolBar2(false, null, "#000000", false);
        CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "overview_finalconfirmation");
        CommanUtils.getInstance().trackState("overview_finalconfirmation_pageview",null,null);
    }
}
