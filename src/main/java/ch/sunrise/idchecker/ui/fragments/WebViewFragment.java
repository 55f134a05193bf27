/*
 * Shows a web page in a WebView, with a progress dialog while it loads. The URL and a navigation
 * flag come from the arguments, read in onResume. The WebView is looked up in onActivityCreated,
 * after onCreateView has inflated the layout. MyWebViewClient keeps later link clicks inside the
 * view and shows and hides the shared dialog, and onStop hides any dialog still showing.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.BaseActivity;

public class WebViewFragment extends Fragment {
    private String title, web_url;
    private View view;
    private ProgressDialog pd;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so view is already set; onResume depends on webView having been
        // found here.
        webView = view.findViewById(R.id.webView1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.web_view_layout, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        // Expects arguments to be present, carrying "web_url" and optionally "is_navigation".
        title = bundle.getString("title");
        web_url = bundle.getString("web_url");

        // The flag only changes the last toolbar argument, and a missing flag counts as false.
        if (bundle.getBoolean("is_navigation", false))
            ((BaseActivity) getActivity()).custoMizeToolBar2(true, AndroidSDKHelper.getString(R.string.HELP), "#ffffff", true);
        else
            ((BaseActivity) getActivity()).custoMizeToolBar2(true, AndroidSDKHelper.getString(R.string.HELP), "#ffffff", false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new MyWebViewClient());

        try {
            // A new dialog is made on each resume and stays up until onPageFinished or onStop
            // dismisses it; one still showing from a resume without a stop is dismissed first.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            pd = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
            pd.setMessage(AndroidSDKHelper.getString(R.string.PROCESSING));
            pd.show();
            webView.loadUrl(web_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((BaseActivity) getActivity()).setFocusOnHelpFragment();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * WebView client that keeps navigation inside the view and toggles the progress dialog
     **/
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Loading the URL here and returning true keeps the link inside this WebView instead
            // of passing it to another app; the dialog is shown again for the new page.
            view.loadUrl(request.getUrl().toString());

            if (!pd.isShowing())
                pd.show();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pd.isShowing())
                pd.dismiss();
        }
    }
}
