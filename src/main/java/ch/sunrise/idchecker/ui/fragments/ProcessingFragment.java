/*
 * Sends the QR text from the "qr_from_mail" argument to the server and routes the app on the
 * answer. On success it scans the response attributes for a multi-signature marker. If found, it
 * appends a SIGN_DOC step to the scenario before continuing. Continuing means saving the response,
 * switching to fragment 3 with "QR_RESULT", and building XML on a background thread. Every failure
 * becomes an integer "error_key" passed to fragment 2. Back is disabled on this layout while the
 * request runs.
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
import ch.sunrise.idchecker.model.Scan.AllowedMedia;
import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.model.Scan.ScanScenario;
import ch.sunrise.idchecker.model.Scan.ScancodeAttribute;
import ch.sunrise.idchecker.model.Scan.ScancodeStep;
import ch.sunrise.idchecker.model.Scan.SignDocument;
import ch.sunrise.idchecker.model.ScanResponseElement;
import ch.sunrise.idchecker.network.RequestHandler;
import ch.sunrise.idchecker.network.ResponseTaskListener;
import ch.sunrise.idchecker.request_container.ScanRequestElement;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.XmlCreator;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingFragment extends Fragment {
    private HomeFragment homeFragment;
    private QrScanRootActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.processing_layout, container, false);
        // Back is turned off on this view so the user cannot leave while the request is
        // outstanding.
        CommanUtils.getInstance().disableBack(viewLayout);
        return viewLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (QrScanRootActivity) getActivity();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Signature values are reset before every new request, so values from an earlier scan
        // cannot leak into this one.
        CommanUtils.getInstance().resetSignatureValues(mActivity.getApplicationContext());
        mActivity.custoMizeToolBar2(false, "", "#ffffff", false);
        final Bundle bundle = getArguments();
        if(bundle != null) {
            final String qr_from_mail = bundle.getString("qr_from_mail");
            Logger.info("QR code from Mail is  >>> "+qr_from_mail);
            Logger.info("Starting QR Code Request....");
            // Issued only when arguments exist. Without them no request is made and only the
            // toolbar below is set.
            RequestHandler.getRequestHandlerInstance().SetRequest(mActivity, new ScanRequestElement(qr_from_mail), new ResponseTaskListener<ScanResponseElement>() {
                @Override
                public void onRefreshUI(ScanResponseElement scanResponseElement) {
                    ScanElement scanElement = scanResponseElement.getResponse();
                    // A null response element ends the callback without navigating.
                    if(scanElement != null) {
                        // True only when an attribute name contains "multipleSignatureDetails" and
                        // its value contains a comma. For example, "a,b" gives true while "a"
                        // stays false. The first match also stores the multi-signature flag and
                        // stops the loop.
                        boolean multiple_signatures = false;
                        List<ScancodeAttribute> scancodeAttributes = scanElement.getScancodeAttributes();
                        if(scancodeAttributes != null) {
                            if(scancodeAttributes != null) {
                                for (ScancodeAttribute attribute : scancodeAttributes) {
                                    if(attribute != null) {
                                        if(attribute.getAttributeName().contains("multipleSignatureDetails")) {
                                            String multiple_sig = attribute.getAttributeValue();
                                            if(multiple_sig != null) {
                                                if(multiple_sig.contains(",")){
                                                    multiple_signatures = true;
                                                    CommanUtils.getInstance().setMultiSignature(true,mActivity.getApplicationContext());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Both paths end in moveForward. The multi-signature path first adds the
                        // signing step.
                        if(multiple_signatures) {
                            updateResponse(scanElement, qr_from_mail);
                        } else {
                            moveForward(qr_from_mail, scanElement);
                        }
                    }
                }
                @Override
                public void onError(String errorType, String errorMessage) {
                    try {
                        if(errorMessage != null && !errorMessage.equalsIgnoreCase("TIMEOUT")) {
                            JSONObject jsonObject = new JSONObject(errorMessage);
                            JSONArray jsonArray = (JSONArray) jsonObject.get("errors");
                            if(jsonArray != null) {
                                JSONObject jObj = (JSONObject) jsonArray.get(0);
                                if(jObj != null) {
                                    int pipErrorCode = (int)jObj.get("pipErrorCode");
                                    Logger.error("Error From Sunrise Server >>> "+pipErrorCode);
                                    Bundle errorData = new Bundle();
                                    errorData.putInt("error_key", pipErrorCode);
                                    mActivity.startSelectedFragment(2, errorData);
                                }
                            }

                        } else if(errorMessage != null && errorMessage.equalsIgnoreCase("TIMEOUT")) {
                            Bundle errorData = new Bundle();
                            errorData.putInt("error_key", 0);
                            mActivity.startSelectedFragment(2, errorData);
                        } else if(errorMessage == null) {
                            Logger.error("Error From Network and no message is returned.");
                            Bundle errorData = new Bundle();
                            errorData.putInt("error_key", -1);
                            mActivity.startSelectedFragment(2, errorData);
                        }

                    } catch (JSONException j) {
                        Logger.error("Error From Network >>> with Lengthy Message.");
                        Bundle errorData = new Bundle();
                        errorData.putInt("error_key",-1);
                        if(mActivity != null) {
                            mActivity.startSelectedFragment(2, errorData);
                        }
                    }
                }
            }, "");
        }
        // Runs right after SetRequest returns, so this titled toolbar replaces the blank one set
        // above.
        mActivity.custoMizeToolBar2(true, AndroidSDKHelper.getString(R.string.app_name),"#ffffff",true);
    }

    // Adds a document signing step for scans that need multiple signatures
    private void updateResponse(ScanElement scanElement,String qr_result) {
        // The scenario's own step list is modified and set back. The new step always has index 2
        // and executor "APP", with an empty SignDocument and AllowedMedia, and goes at the end of
        // the list whatever indices exist.
        ScanScenario scanScenario = scanElement.getScanScenario();
        List<ScancodeStep> scancodeSteps = scanScenario.getScancodeSteps();
        ScancodeStep scancodeStep = new ScancodeStep();
        scancodeStep.setStepName("SIGN_DOC");
        scancodeStep.setStepIndex(2);
        scancodeStep.setStepExecutor("APP");
        SignDocument signDocument = new SignDocument();
        scancodeStep.setSignDocument(signDocument);
        AllowedMedia allowedMedia = new AllowedMedia();
        scancodeStep.setAllowedMedia(allowedMedia);
        scancodeSteps.add(scancodeStep);
        scanScenario.setScancodeSteps(scancodeSteps);
        scanElement.setScanScenario(scanScenario);
        moveForward(qr_result, scanElement);
    }

    private void moveForward(final String qr_result, final ScanElement scanElement) {

        // The raw QR text travels to the next fragment under "QR_RESULT".
        Bundle responseBundle = new Bundle();
        responseBundle.putString("QR_RESULT", qr_result);
        homeFragment = new HomeFragment();
        if(mActivity != null) {
            // The response is saved before the fragment switch so the next screen can read it.
            CommanUtils.getInstance().saveQrResponseElement(scanElement, mActivity.getApplicationContext());
            // As for a scanned code, the contract is written first: the signing card shows it.
            for (ScancodeStep step : scanElement.getScanScenario().getScancodeSteps()) {
                if (step.getStepName().equalsIgnoreCase("SIGN_DOC")) {
                    CommanUtils.getInstance().writeFileForSignature(mActivity, step);
                    break;
                }
            }
            mActivity.startSelectedFragment(3, responseBundle);
            // XML creation runs on its own thread after navigation has begun. Nothing waits for
            // it, so it may finish after the next fragment is showing.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.info("Creating xml from json returned from server...");
                    XmlCreator.getInstance().createXML(mActivity, scanElement);
                }
            });
            thread.start();
        }
    }
}
