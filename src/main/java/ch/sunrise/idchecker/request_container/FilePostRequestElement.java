/*
 * Builds a PUT request that sends a caller-supplied JSON string to an identification endpoint
 * keyed by the device id and a scanned code. The constructor stores the raw JSON and the code.
 * getAppendedUrl, getPayload and getOffline_JsonFileName each read those fields, and the JSON
 * string is parsed again on every call rather than cached. Replies belong to one
 * FileUploadResponseElement created with the object. The executedStep value inside the same JSON
 * picks the bundled response file that getOffline_JsonFileName names.
 */
package ch.sunrise.idchecker.request_container;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.model.FileUploadResponseElement;
import ch.sunrise.idchecker.network.FirstJsonElement;
import ch.sunrise.idchecker.network.RequestMaker;
import ch.sunrise.idchecker.network.RequestType;
import ch.sunrise.idchecker.network.ServerCallMethodEnum;
import ch.sunrise.idchecker.utils.CommanUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilePostRequestElement extends RequestMaker
{
    /**
     * Only one response element exists per request, and getFirstJsonElement returns this same
     * instance on every call, so the request and its parsed result share it.
     */
    FileUploadResponseElement element = new FileUploadResponseElement();
    private String strJson;
    private String qrCode;

    /**
     * Constructor
     *
     * @param sendString jsonformat String
     * @param scanValue  QrCode or BarCode
     */
    public FilePostRequestElement(String sendString, String scanValue)
    {
        this.strJson = sendString;
        this.qrCode = scanValue;
    }

    @Override
    public String getAppendedUrl()
    {

        // The URL is built as the fixed base, then the device id, then "/scan/artifact/", then the
        // code exactly as passed in, with no encoding.
        StringBuffer sb = new StringBuffer("https://api.telecom.example/commercewebservices/v2/web/identification/");
        sb.append(CommanUtils.getDeviceId(AppController.getInstance().getApplicationContext()));
        sb.append("/scan/artifact/");
        sb.append(qrCode);
        System.out.println(sb.toString());
        return sb.toString();
    }

    @Override
    public RequestType getRequestType()
    {
        return RequestType.JSON_OBJ_REQUEST;
    }

    @Override
    public Map<String, String> getRequestHeaders()
    {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }


    @Override
    public JSONObject getPayload()
    {
        // A new JSONObject is built from strJson on each call. If strJson is not valid JSON, the
        // stack trace is printed and null is returned instead of a body.
        JSONObject jsonObj = null;
        try
        {
            jsonObj = new JSONObject(this.strJson);
            return jsonObj;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObj;
    }

    @Override
    public ServerCallMethodEnum getServerCallMethod()
    {
        return ServerCallMethodEnum.PUT;
    }

    @Override
    public FirstJsonElement getFirstJsonElement()
    {
        return element;
    }

    // Picks the bundled offline response that matches the executed step.
    @Override
    public String getOffline_JsonFileName()
    {
        // The result stays null when the JSON cannot be parsed, when executedStep is missing or
        // not a string, or when it is none of the six listed steps, because every exception is
        // dropped. For example, {"executedStep":"SIGN_DOC"} yields "success_response_sign.json".
        String fileName = null;
        try
        {
            JSONObject payload=new JSONObject(strJson);
            String executedStep = (String)payload.get("executedStep");
            switch (executedStep) {
                case "SCAN_ID":
                    fileName = "success_response.json";
                    break;
                case "SCAN_DOC":
                    fileName = "success_response_doc.json";
                    break;
                case "FOF_ID":
                    fileName = "success_response_doc_ID.json";
                    break;
                case "FOF_DOC":
                    fileName = "success_response_doc_FOF.json";
                    break;
                case "SIGN_DOC":
                    fileName = "success_response_sign.json";
                    break;
                case "FACE_RECOGNITION":
                    fileName = "success_response_video.json";
                    break;
                default:
                    break;

            }
        }catch (Exception e){}

        return fileName;
    }
}
