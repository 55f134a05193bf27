/*
 * Builds a GET request that asks the server whether this device and app build are compatible. The
 * device id sits in the path, and the query string reports the OS name, OS release, app version
 * and device model taken from Build and CommanUtils. No body is sent, and replies are parsed into
 * one VersionCheckElement. The offline file name is a fixed bundled file.
 */
package ch.sunrise.idchecker.request_container;

import android.os.Build;
import android.util.Log;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.model.VersionCheckElement;
import ch.sunrise.idchecker.network.FirstJsonElement;
import ch.sunrise.idchecker.network.RequestMaker;
import ch.sunrise.idchecker.network.RequestType;
import ch.sunrise.idchecker.network.ServerCallMethodEnum;
import ch.sunrise.idchecker.utils.CommanUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VersionCheckRequestElement extends RequestMaker
{
    /**
     * Data Member
     */
    VersionCheckElement element = new VersionCheckElement();

    @Override
    public String getAppendedUrl()
    {
        StringBuffer sb = new StringBuffer("https://api.telecom.example/commercewebservices/v2/web/identification/");
        sb.append(CommanUtils.getDeviceId(AppController.getInstance().getApplicationContext()));
        sb.append("/compatibility?os=Android");
        // These values are appended without URL encoding, and any spaces they contain are dealt
        // with only by the final replaceAll.
        sb.append("&osVersion=" + Build.VERSION.RELEASE);
        sb.append("&appVersion=" + CommanUtils.getInstance().getCheckAppVersion(AppController.getInstance().getApplicationContext()));
        sb.append("&deviceModel=" + CommanUtils.getInstance().getDeviceModel());

        // Both log lines show the URL before spaces are stripped, so they can differ from the URL
        // actually requested.
        System.out.println("Compatibility String" + sb.toString());
        Log.d("Compatibility String","getAppendedUrl: "+sb.toString());
        // Every space in the whole URL is removed rather than encoded, so a model "Pixel 7" is
        // sent as "Pixel7" and a release "8.1 beta" as "8.1beta".
        return sb.toString().replaceAll(" ","");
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
        return super.getPayload();
    }

    @Override
    public ServerCallMethodEnum getServerCallMethod()
    {
        return ServerCallMethodEnum.GET;
    }

    @Override
    public FirstJsonElement getFirstJsonElement()
    {
        // The same instance is returned on every call, so the compatibility result is read from
        // the object this request was built with.
        return element;
    }

    @Override
    public String getOffline_JsonFileName()
    {
        return "version_response.json";
    }
}
