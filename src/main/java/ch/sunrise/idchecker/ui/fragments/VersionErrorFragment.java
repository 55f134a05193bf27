/*
 * Shows an error screen with a title and a message, and a button that restarts MainActivity. The
 * layout is inflated in onCreateView and stored in view; onActivityCreated later fills it through
 * initUi, so view must be set before initUi runs. Text comes from string resources split at '#'
 * into title and message, and fragment arguments can replace that text with a no-internet notice
 * or with the text for a numeric error code. onResume reports the screen's subtitle and a page
 * view through CommanUtils each time the fragment becomes visible.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.MainActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

/**
 * The constant interfaces are implemented so their members can be used unqualified.
 */
public class VersionErrorFragment extends Fragment implements IdCheckerContants,AdobeAnalyticsKey,AdobeAnalyticsTitle,AdobeAnalyticsValue
{

	private ScanTextView txtVersionTitle;
	private ScanTextView txtVersionMessage;
	private Button btnExitApp;
	/**
	 * Root of the inflated layout; initUi looks up every child view through it.
	 */
	private View view;
	/**
	 * Error code from the "error_key" argument; only the switch in initUi reads it.
	 */
	private int err_code;
	private Button btnRetry;
	/**
	 * Activity cast in onActivityCreated; the retry handler checks it for null before using it.
	 */
	private MainActivity mActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		view = inflater.inflate(R.layout.version_error_layout, container, false);	
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, not once, so the subtitle and the page view are reported again
		// when the user returns to this screen.
		CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "app_version_check_error");
		// Adobe Analytics
		CommanUtils.getInstance().trackState("app_version_check_error_pageview", null, null);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if this fragment is hosted by any activity other than
		// MainActivity.
		mActivity = (MainActivity) getActivity();
		initUi();

		Logger.info("Landed on version error page.");
		Logger.info("VERSION_ERROR", "Landed on version error page.");
	}

	/**
	 * Builds the default texts, wires the retry button, then applies the arguments; steps that run
	 * later overwrite the text set by earlier ones.
	 */
	private void initUi(){

		// The font is loaded from the application's assets on each call and is applied only to the
		// retry button.
		Typeface font = Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
		txtVersionTitle=view.findViewById(R.id.version_Error_Title);
		txtVersionMessage=view.findViewById(R.id.version_Error_Message);

		// Resource strings hold "title#message"
		txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.QR_DEFAULT).substring(0,AndroidSDKHelper.getString(R.string.QR_DEFAULT).indexOf("#")));
		// With "A#B", indexOf returns 1, the title becomes "A" and the message "B". A string
		// without '#' makes substring(0, -1) throw, while the message would then be the whole
		// string.
		txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.QR_DEFAULT).substring(AndroidSDKHelper.getString(R.string.QR_DEFAULT).indexOf("#")+1));

		btnRetry =view.findViewById(R.id.btn_Retry_Version);
		btnRetry.setTypeface(font);		
		btnRetry.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// The action is tracked before the activity is finished, and getActivity() is
				// still called after finish() to supply the Intent's context.
				if(mActivity!=null){

					CommanUtils.getInstance().trackAction("retry_click","retry_click_action","app_version_check_error_retry");

					// Finishing the current MainActivity and then starting a new one sends the
					// user back to the app's starting flow, leaving no error screen on the back
					// stack.
					mActivity.finish();
					Intent i=new Intent(getActivity().getApplicationContext(),MainActivity.class);   	
					startActivity(i);

				}					
			}
		});
		// Clearing the transformation method stops the button theme from changing the label, such
		// as forcing it to all caps, so it shows as written.
		btnRetry.setTransformationMethod(null);

		Bundle arg=getArguments();			

		// Without arguments, the default texts set above remain.
		if(arg!=null)
		{		
			Object errorCodeObject =arg.get("error_key");
			// The cast throws ClassCastException if a non-String value is stored under this key.
			String no_internet=(String)arg.get("no_internet_key");

			// This only replaces the message; if an error code is also present, the switch below
			// runs later and overwrites it.
			if(no_internet!=null){

				txtVersionMessage.setText(no_internet);					
			}

			if(errorCodeObject!=null){

				// The title is shown again because the cases below set their own title; cases 123
				// and 0 hide it again.
				txtVersionTitle.setVisibility(View.VISIBLE);

				// Unboxing requires an Integer under "error_key"; any other type throws
				// ClassCastException.
				err_code=(Integer) errorCodeObject;

				// Each listed code has its own title#message resource, and the code is added to
				// the message, so 1410 with "A#B" shows title "A" and message "B(1410)". Codes 123
				// and 0 show a single message with no title, and any other code uses the generic
				// resource without the code.
				switch(err_code) {
				case SER_Error_1410:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1410).substring(0,AndroidSDKHelper.getString(R.string.ERR_1410).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1410).substring(AndroidSDKHelper.getString(R.string.ERR_1410).indexOf("#")+1)+"("+err_code+")");
					// The full string, '#' and all, goes to the error log with the code added, so
					// the log keeps both halves.
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1410)+"("+err_code+")");
					break;
				case SER_Error_1411:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1411).substring(0,AndroidSDKHelper.getString(R.string.ERR_1411).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1411).substring(AndroidSDKHelper.getString(R.string.ERR_1411).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1411)+"("+err_code+")");
					break;
				case SER_Error_1412:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1412).substring(0,AndroidSDKHelper.getString(R.string.ERR_1412).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1412).substring(AndroidSDKHelper.getString(R.string.ERR_1412).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1412)+"("+err_code+")");
					break;
				case SER_Error_1413:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1413).substring(0,AndroidSDKHelper.getString(R.string.ERR_1413).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1413).substring(AndroidSDKHelper.getString(R.string.ERR_1413).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1413)+"("+err_code+")");
					break;
				case SER_Error_1414:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1414).substring(0,AndroidSDKHelper.getString(R.string.ERR_1414).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1414).substring(AndroidSDKHelper.getString(R.string.ERR_1414).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1414)+"("+err_code+")");
					break;
				case SER_Error_1420:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1420).substring(0,AndroidSDKHelper.getString(R.string.ERR_1420).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1420).substring(AndroidSDKHelper.getString(R.string.ERR_1420).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1420)+"("+err_code+")");
					break;
				case SER_Error_1421:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1421).substring(0,AndroidSDKHelper.getString(R.string.ERR_1421).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1421).substring(AndroidSDKHelper.getString(R.string.ERR_1421).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1421)+"("+err_code+")");
					break;
				case SER_Error_1422:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1422).substring(0,AndroidSDKHelper.getString(R.string.ERR_1422).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1422).substring(AndroidSDKHelper.getString(R.string.ERR_1422).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1422)+"("+err_code+")");
					break;
				case SER_Error_1430:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1430).substring(0,AndroidSDKHelper.getString(R.string.ERR_1430).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1430).substring(AndroidSDKHelper.getString(R.string.ERR_1430).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1430)+"("+err_code+")");
					break;
				case SER_Error_1431:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1431).substring(0,AndroidSDKHelper.getString(R.string.ERR_1431).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1431).substring(AndroidSDKHelper.getString(R.string.ERR_1431).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1431)+"("+err_code+")");
					break;
				case SER_Error_1432:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1432).substring(0,AndroidSDKHelper.getString(R.string.ERR_1432).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1432).substring(AndroidSDKHelper.getString(R.string.ERR_1432).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1432)+"("+err_code+")");
					break;
				case SER_Error_1433:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1433).substring(0,AndroidSDKHelper.getString(R.string.ERR_1433).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1433).substring(AndroidSDKHelper.getString(R.string.ERR_1433).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1433)+"("+err_code+")");
					break;
				case SER_Error_1440:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1440).substring(0,AndroidSDKHelper.getString(R.string.ERR_1440).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1440).substring(AndroidSDKHelper.getString(R.string.ERR_1440).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1440)+"("+err_code+")");
					break;
				case SER_Error_1451:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1451).substring(0,AndroidSDKHelper.getString(R.string.ERR_1451).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.ERR_1451).substring(AndroidSDKHelper.getString(R.string.ERR_1451).indexOf("#")+1)+"("+err_code+")");
					Logger.error(AndroidSDKHelper.getString(R.string.ERR_1451)+"("+err_code+")");
					break;
				// For code 123 only the NO_INTERNET message is shown. It replaces any
				// "no_internet_key" text set earlier.
				case NoInternet:
					String noInternetText=AndroidSDKHelper.getString(R.string.NO_INTERNET);
					txtVersionTitle.setVisibility(View.GONE);
					txtVersionMessage.setText(noInternetText);
					Logger.error(noInternetText+"("+err_code+")");
					break;
				// Code 0 shows the TIME_OUT text as the only visible line.
				case 0:
						String timeOutText=AndroidSDKHelper.getString(R.string.TIME_OUT);
						txtVersionTitle.setVisibility(View.GONE);
						txtVersionMessage.setText(timeOutText);
						Logger.error(timeOutText+"("+err_code+")");
						break;
				// Unknown codes still show a title and message, and the code appears only in the
				// log line, not on screen.
				default:
					txtVersionTitle.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(0,AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#")));
					txtVersionMessage.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#")+1));
					Logger.error(AndroidSDKHelper.getString(R.string.SERVER_DOWN)+"("+err_code+")");
					break;
				}
			}
		}
	}	
}
