/*
 * Builds a GET request that looks up a scanned QR or barcode value for this device and sends no
 * body of its own. The URL carries the device id and the code, and the headers both ask for and
 * declare JSON. Parsed replies go into one ScanResponseElement created with the object. The
 * offline file name is one fixed bundled file for every scan, whatever the code.
 */
package ch.sunrise.idchecker.request_container;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.model.ScanResponseElement;
import ch.sunrise.idchecker.network.FirstJsonElement;
import ch.sunrise.idchecker.network.RequestMaker;
import ch.sunrise.idchecker.network.RequestType;
import ch.sunrise.idchecker.network.ServerCallMethodEnum;
import ch.sunrise.idchecker.utils.CommanUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScanRequestElement extends RequestMaker
{
    /**
     * Data Member
     */
    ScanResponseElement element = new ScanResponseElement();
    private String barcodeValue;

    /**
     * Constructor
     *
     * @param barcodeValue BarCode
     */
    public ScanRequestElement(String barcodeValue)
    {
        // The value is stored as given and later appended unchanged as the last path segment of
        // the URL.
        this.barcodeValue = barcodeValue;
    }

    @Override
    public String getAppendedUrl()
    {

        StringBuffer sb = new StringBuffer("https://api.telecom.example/commercewebservices/v2/web/identification/");
        sb.append(CommanUtils.getDeviceId(AppController.getInstance().getApplicationContext()));
        sb.append("/scan/qr/");
        sb.append(barcodeValue);
        // The printed URL is exactly the string returned, since nothing is changed after building.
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
        // The payload is left to RequestMaker's default, because the code already travels in the
        // path.
        return super.getPayload();
    }

    @Override
    public ServerCallMethodEnum getServerCallMethod()
    {
        // This is a GET, while the artifact upload for the same code uses PUT.
        return ServerCallMethodEnum.GET;
    }

    @Override
    public FirstJsonElement getFirstJsonElement()
    {
        // The same instance is returned on every call, so the scan result is read from the object
        // this request was built with.
        return element;
    }

    @Override
    public String getOffline_JsonFileName()
    {
        return "qr_response2.json";
    }
}
