/*
 * Shows a splash layout with an optional progress spinner while the host's toolbar is hidden.
 * onCreate locks portrait and asks the host window for fullscreen. onCreateView reads the VISIBLE
 * argument to decide on the spinner, and onResume hides the toolbar when the host is a
 * BaseActivity.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.utils.logs.Logger;

public class SplashFragment extends Fragment {

    private View view;
    private ProgressBar circleBar;

    private String TAG = "SPLASH : ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info(TAG + "Splash screen loaded.");
        Logger.info(TAG, "Splash screen loaded.");
        view = inflater.inflate(R.layout.splash_layout, container, false);
        circleBar = view.findViewById(R.id.circleView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The spinner is made visible only when VISIBLE is true; a missing key reads as false
            // and leaves the layout's own visibility.
            if (bundle.getBoolean("VISIBLE")) {
                circleBar.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hosts other than BaseActivity keep their toolbar.
        if (getActivity() instanceof BaseActivity) {
            (((BaseActivity) getActivity())).hideToolBar();
        }
    }

}
