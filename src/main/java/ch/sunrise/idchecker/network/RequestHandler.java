/*
 * Sends HTTP calls through Volley for screens and returns the results through a
 * ResponseTaskListener. A caller takes the one shared instance and calls SetRequest with its
 * activity, a RequestMakerImpl, the listener and a source tag. The maker supplies the URL, method,
 * payload, headers and parser. The request type picks one of three builders, each of which queues
 * a Volley request on AppController. JSON responses are parsed into the maker's FirstJsonElement
 * before the listener is called. With no network, the JSON object path skips the call and opens an
 * error screen on the calling activity instead.
 */
package ch.sunrise.idchecker.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.DataConversionHelper;
import ch.sunrise.idchecker.ui.MainActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.fragments.SuccessFragment;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * class has a role of handler for server communication.
 */
public class RequestHandler {
    /**
     * Created lazily on first access and never replaced, so every caller shares the fields below.
     */
    private static RequestHandler instanceNetwork;
    /**
     * These fields are overwritten by every SetRequest call. Each builder copies the maker and the
     * listener when it builds its request, so a response that arrives after a newer SetRequest is
     * still parsed and delivered with its own request's maker and listener.
     */
    private RequestMakerImpl requestData;
    private ResponseTaskListener mlistener;
    private Context mActivity;
    private String TAG = "REQUEST_HANDLER";
    /**
     * Names the calling step, such as SCAN_ID or SIGN_DOC; it is read only to choose the error
     * screen in the no-network branch.
     */
    private String from;

    private RequestHandler() {
    }

    public static RequestHandler getRequestHandlerInstance() {
        if (null == instanceNetwork) {
            instanceNetwork = new RequestHandler();
        }
        return instanceNetwork;
    }

    /**
     * Function for setting the request to server.
     */
    public void SetRequest(Activity activity,
                           RequestMakerImpl requestData,
                           ResponseTaskListener listener,String from) {
        this.requestData = requestData;
        this.mActivity = activity;
        this.mlistener = listener;
        this.from=from;
        // Each RequestType maps to one builder. Only the JSON object builder checks connectivity
        // first and null-checks the listener.
        switch (this.requestData.getRequestType()) {
            case STRING_REQUEST:
                makeStringRequest();
                break;
            case JSON_OBJ_REQUEST:
                makeJsonObjRequest();
                break;
            case JSON_ARR_REQUEST:
                makeJsonArrayRequest();
                break;
        }
    }

    private void makeStringRequest() {
        final RequestMakerImpl requestData = this.requestData;
        final ResponseTaskListener mlistener = this.mlistener;
        StringRequest strReq = new StringRequest(
                getRequestMethodType(), requestData.getAppendedUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG + "_onResponse_StringRequest" + response.toString());
                        // String requests pass the raw body to the listener, so its type parameter
                        // must be String here, unlike the JSON builders, which pass a
                        // FirstJsonElement.
                        mlistener.onRefreshUI(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG + "_onErrorResponse_StringRequest" + error.getMessage());
                mlistener.onError(TAG,error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    private void makeJsonObjRequest() {
        final RequestMakerImpl requestData = this.requestData;
        final ResponseTaskListener mlistener = this.mlistener;
        // Connectivity is checked before any request is built; without it nothing is queued and
        // the else branch runs instead.
        if (CommanUtils.getInstance().isNetworkAvailable(mActivity.getApplicationContext())) {
            if (requestData.getPayload() != null) {
                Logger.info("Network Name " + CommanUtils.getInstance().checkNetworktype(mActivity) + " \n URL >>>>> " + requestData.getAppendedUrl() + " \n PayLoad for " + requestData.getAppendedUrl() + ">>>>> is added.");
            } else {
                Logger.info("Network Name " + CommanUtils.getInstance().checkNetworktype(mActivity) + " \n URL >>>>> " + requestData.getAppendedUrl() + " \n PayLoad for " + requestData.getAppendedUrl() + ">>>>>" + requestData.getPayload());
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(getRequestMethodType(), requestData.getAppendedUrl(),
                    requestData.getPayload(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Logger.info("Response >>>>> for " + requestData.getAppendedUrl() + "\n" + response.toString());
                    // The parsed object is turned back into text and reparsed by FirstJsonElement.
                    // getFirstJsonElement is called again on the next lines, so the maker must
                    // return the same instance each time, or the listener receives an element
                    // without this data.
                    requestData.getFirstJsonElement().setData(response.toString());
                    // A request that cancelRequest cancelled never reaches this callback; a null
                    // listener given to SetRequest gets nothing.
                    if (mlistener != null) {
                        mlistener.onRefreshUI(requestData.getFirstJsonElement());
                    }
                }
            },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (mlistener != null) {
                                // A timeout has no network response, so parseNetworkError leaves
                                // it as a TimeoutError and this check still matches. It is
                                // reported with the message TIMEOUT instead of Volley's text.
                                if (error instanceof TimeoutError) {
                                    mlistener.onError(TAG,"TIMEOUT");
                                    Logger.error("Timeout from server!");
                                } else {
                                    mlistener.onError(TAG,error.getMessage());
                                    Logger.error("Error from server >>> \n" + error.getMessage());
                                }
                                error.printStackTrace();
                            }

                        }

                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Logger.info("Headers for " + requestData.getAppendedUrl() + " is " + requestData.getRequestHeaders());
                    return requestData.getRequestHeaders();
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    // When the server answered with a body, the error is replaced by one whose
                    // message is that body text, so onErrorResponse forwards the server's own
                    // error text to the listener. The replacement carries only the message, not
                    // the response. Errors without a response, such as timeouts, pass through
                    // unchanged.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                    }
                    return volleyError;
                }

            };
            // Sets a 20000 ms initial timeout, one retry and a backoff multiplier of 1.0. Volley
            // grows the timeout by timeout × multiplier per retry, so the second attempt waits
            // 40000 ms before a TimeoutError reaches the error listener.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

            // Adding request to request queue
            jsonObjReq.setTag("request_tag");
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            // No network: show the error screen matching the calling step
            Bundle data=new Bundle();
            // The same Bundle, holding the localized no-network text under no_internet_key, goes
            // to whichever screen is chosen below. Each branch casts the activity to
            // QrScanRootActivity or MainActivity, so SetRequest must receive the activity that
            // matches the file name or tag used.
            data.putString("no_internet_key",AndroidSDKHelper.getString(R.string.NO_INTERNET));
            // The offline file name is checked before the from tag, so a qr_response.json or
            // version_response.json request opens its own screen whatever from holds.
            // getOffline_JsonFileName is not null-checked, so makers that reach this branch need a
            // non-null value. SCAN_DOC, FOF_DOC and FOF_ID all open screen 11, and a tag that
            // matches no branch shows nothing.
            if (requestData.getOffline_JsonFileName().equalsIgnoreCase("qr_response.json")) {
                ((QrScanRootActivity)mActivity).startSelectedFragment(2,data);
            } else if (requestData.getOffline_JsonFileName().equalsIgnoreCase("version_response.json")) {
                ((MainActivity) mActivity).showVersionErrorFragment(data);
            }else if (from.equalsIgnoreCase("SCAN_ID")) {
                ((QrScanRootActivity)mActivity).startSelectedFragment(7,data);
            }else if (from.equalsIgnoreCase("SCAN_DOC")) {
                ((QrScanRootActivity)mActivity).startSelectedFragment(11,data);
            }else if (from.equalsIgnoreCase("FOF_DOC")) {
                ((QrScanRootActivity)mActivity).startSelectedFragment(11,data);
            }else if (from.equalsIgnoreCase("FOF_ID")) {
                ((QrScanRootActivity)mActivity).startSelectedFragment(11,data);
            }else if (from.equalsIgnoreCase("SIGN_DOC")) {
                ((QrScanRootActivity)mActivity).startSelectedFragment(17,data);
            }else if(from.equalsIgnoreCase("FACE_RECOGNITION")){
                ((QrScanRootActivity) mActivity).startSelectedFragment(21, data);
            }
        }
    }

    private void makeJsonArrayRequest() {
        final RequestMakerImpl requestData = this.requestData;
        final ResponseTaskListener mlistener = this.mlistener;
        JsonArrayRequest req = new JsonArrayRequest(getRequestMethodType(), requestData.getAppendedUrl(),
                null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Logger.info(TAG + "_onResponse_JsonArray_Request" + response.toString());
                // Follows the same parse-then-deliver pattern as the JSON object path;
                // FirstJsonElement keeps only the array's first object.
                requestData.getFirstJsonElement().setData(response.toString());
                mlistener.onRefreshUI(requestData.getFirstJsonElement());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG + "_onErrorResponse_JsonArray_Request" + error.getMessage());
                mlistener.onError(TAG,error.getMessage());
            }

        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req, "json_array_req");
    }

    private int getRequestMethodType() {
        int method = Request.Method.PUT;
        // GET, POST, PUT and DELETE map to Volley's matching constants; NULL takes the default
        // branch.
        switch (requestData.getServerCallMethod()) {

            case GET:
                method = Request.Method.GET;
                break;
            case POST:
                method = Request.Method.POST;
                break;
            case PUT:
                method = Request.Method.PUT;
                break;
            case DELETE:
                method = Request.Method.DELETE;
                break;
            default:
                method = 100;
                break;
        }
        return method;
    }

    /**
     * Reads a JSON file from the app's assets and delivers it as if it were a server response. A
     * null name does nothing, and an IOException is logged without calling the listener.
     */
    private void makeOffLineRequest(String fileName) {
        String jsonData = null;
        if (fileName != null) {
            try {
                InputStream strm = AppController.getInstance().getAssets().open(fileName);
                jsonData = DataConversionHelper.convertInputStreamToString(strm);
                requestData.getFirstJsonElement().setData(jsonData);
                mlistener.onRefreshUI(requestData.getFirstJsonElement());
            } catch (IOException e) {
                Logger.error(TAG + "_makeOffLineRequest Error +=>" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void cancelRequest() {
        // Detaches the listener and cancels the requests in flight, so none of their callbacks
        // delivers. It also clears the success screen's data through SuccessFragment's static
        // accessor.
        mlistener = null;
        AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        SuccessFragment.getSuccessFragment().clearSuccessData(true);
    }
}
