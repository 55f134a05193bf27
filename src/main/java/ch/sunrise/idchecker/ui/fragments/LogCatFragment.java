/*
 * Shows an error text passed in the "error" argument on a portrait-locked screen with back
 * disabled, and on each resume resets the host's toolbar and exit-dialog texts.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;

/**
 * {@link Fragment} subclass to display errors .
 */

public class LogCatFragment extends Fragment {

    private View view;
    private ScanTextView text;

    public LogCatFragment(){}


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("LogCatFragment created !");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root's layout parameters come
        // from the container type.
        view = inflater.inflate(R.layout.log_cat_layout,container,false);
        CommanUtils.getInstance().disableBack(view);
        // Locks the activity to portrait, either way up, while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        text = view.findViewById(R.id.textErrorLogs);
        // Arguments must be present or this throws; a missing "error" key leaves the layout's
        // default text.
        String errorMsg = getArguments().getString("error");
        if(errorMsg != null){
            text.setText(errorMsg);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        ((BaseActivity) getActivity()).custoMizeToolBar2(false,
                AndroidSDKHelper.getString(getActivity().getApplicationContext(),R.string.app_name),"#ffffff",false);
        ((BaseActivity) getActivity()).setDialogTitle(AndroidSDKHelper.getString(getActivity().getApplicationContext(),R.string.EXIT_PROCESS));
        ((BaseActivity) getActivity()).setDialogMessage(AndroidSDKHelper.getString(getActivity().getApplicationContext(),R.string.ID_SCAN_BODY));
    }
}
